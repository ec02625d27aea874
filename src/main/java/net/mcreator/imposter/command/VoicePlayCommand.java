/*
 * Registers the operator-only /impostervoice command tree when Forge fires RegisterCommandsEvent
 * and runs one static handler per subcommand. Each handler reads the command source's server level
 * and then works with GlobalVoiceStorage, PlayerVoiceFolderStorage, VoiceOggExporter or
 * VoiceRecordingProcedure. The handlers share findNearestImposter, which play, info and stop use
 * to pick their target, and SEARCH_RADIUS, which sizes that search and appears in messages.
 * Handlers return 1 on success and 0 after an error message, except scan and export, which return
 * a count.
 */
package net.mcreator.imposter.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.context.CommandContext;

import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

import net.mcreator.imposter.data.GlobalVoiceStorage;
import net.mcreator.imposter.entity.ImposterEntity;
import net.mcreator.imposter.procedures.VoiceRecordingProcedure;
import net.mcreator.imposter.voice.PlayerVoiceFolderStorage;
import net.mcreator.imposter.voice.VoiceOggExporter;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;

/**
 * Команды для тестирования голосового хранилища и воспроизведения.
 *
 * /impostervoice play [N]          — сыграть конкретный фрагмент (или случайный) через Voice Chat
 * /impostervoice list              — список всех фрагментов в хранилище
 * /impostervoice scan              — папки записей игроков
 * /impostervoice playcutout        — воспроизвести голос через ближайшую Cutout
 * /impostervoice info              — общая инфа по хранилищу и ближнему имposter'у
 * /impostervoice export            — экспортировать все фрагменты в WAV
 * /impostervoice stop              — остановить воспроизведение у ближнего имposter
 *
 * Доступно только с правом уровня 2 (оператор); play и playcutout требуют Simple Voice Chat (voicechat).
 */
@Mod.EventBusSubscriber
public class VoicePlayCommand {

    /**
     * Passed doubled (100) as each size argument in findNearestImposter; the play error message
     * prints the undoubled 50.
     */
    private static final int SEARCH_RADIUS = 50;

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        // All subcommands are literals attached to the single root built below, so the requires
        // predicate on the root gates every branch at once.
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();

        // Each branch chains .then onto the root. A new subcommand needs its own .then here plus a
        // handler with the same CommandContext signature.
        dispatcher.register(Commands.m_82127_("impostervoice")
            .requires(src -> src.m_6761_(2)) // op level 2

            // /impostervoice play [index] — index опциональный, по умолчанию случайный
            .then(Commands.m_82127_("play")
                .executes(ctx -> cmdPlay(ctx, -1))
                .then(Commands.m_82129_("fragment", IntegerArgumentType.integer(0))
                    .executes(ctx -> cmdPlay(ctx, IntegerArgumentType.getInteger(ctx, "fragment")))))

            // /impostervoice list — список фрагментов
            .then(Commands.m_82127_("list")
                .executes(VoicePlayCommand::cmdList))

            // /impostervoice scan — фактическое состояние папок записей игроков
            .then(Commands.m_82127_("scan")
                .executes(VoicePlayCommand::cmdScan))

            // /impostervoice playcutout — воспроизведение через Cutout
            .then(Commands.m_82127_("playcutout")
                .executes(VoicePlayCommand::cmdPlayCutout))

            // /impostervoice info — информация
            .then(Commands.m_82127_("info")
                .executes(VoicePlayCommand::cmdInfo))

            // /impostervoice export — экспорт WAV
            .then(Commands.m_82127_("export")
                .executes(VoicePlayCommand::cmdExport))

            // /impostervoice stop — остановить
            .then(Commands.m_82127_("stop")
                .executes(VoicePlayCommand::cmdStop))
        );

        // Prints to standard output rather than a logger, once per registration event.
        System.out.println("✅ [VOICE CMD] /impostervoice registered");
    }

    // ─── /impostervoice play ──────────────────────────────────────────────────

    private static int cmdPlay(CommandContext<CommandSourceStack> ctx, int fragmentIndex) {
        // Guards run in a fixed order: voice mod, imposter, non-empty storage, valid index,
        // listener. The first failure ends the command with 0.
        CommandSourceStack src = ctx.getSource();

        // Checked before anything touches VoiceRecordingProcedure, so playback is only attempted
        // when the voicechat mod is loaded.
        if (!ModList.get().isLoaded("voicechat")) {
            src.m_81352_(Component.m_237113_("§c[Voice] Simple Voice Chat mod is not installed"));
            return 0;
        }

        // Also fetched inside findNearestImposter; here it is only used to open
        // GlobalVoiceStorage.
        net.minecraft.server.level.ServerLevel serverLevel = src.m_81372_();
        ImposterEntity imposter = findNearestImposter(src);

        if (imposter == null) {
            src.m_81352_(Component.m_237113_("§c[Voice] No imposter found within " + SEARCH_RADIUS + " blocks"));
            return 0;
        }

        // Storage is looked up per call from the level, so the command always sees the current
        // fragment list.
        GlobalVoiceStorage storage = GlobalVoiceStorage.get(serverLevel);

        // This check runs before the random branch, where nextInt(size) would throw if size were
        // 0.
        if (!storage.hasFragments()) {
            src.m_81352_(Component.m_237113_("§c[Voice] Global voice storage is empty. No recordings yet."));
            return 0;
        }

        // Выбираем фрагмент
        int usedIndex;
        GlobalVoiceStorage.VoiceFragment fragment;

        // -1 is the sentinel from the argument-less branch; the argument is declared with
        // IntegerArgumentType.integer(0), so a typed index is never negative and cannot collide
        // with it.
        if (fragmentIndex == -1) {
            // Случайный
            usedIndex = new Random().nextInt(storage.size());
            fragment = storage.getFragment(usedIndex);
        } else {
            // Only the upper bound needs checking because the parser already rejects negatives;
            // with 3 fragments, index 5 fails with "Available: 0-2".
            if (fragmentIndex >= storage.size()) {
                src.m_81352_(Component.m_237113_("§c[Voice] Fragment §e" + fragmentIndex
                        + "§c not found. Available: §e0-" + (storage.size() - 1)));
                return 0;
            }
            usedIndex = fragmentIndex;
            fragment = storage.getFragment(fragmentIndex);
        }

        // Ends with 0 but sends no message in this case.
        if (fragment == null) return 0;

        // Берём ближайшего игрока как "получателя" аудио
        ServerPlayer nearbyPlayer = getNearbyPlayer(src, imposter);
        // If the command came from a player, that player is used whatever their distance;
        // otherwise this is null when nobody is within the inflated box around the imposter.
        if (nearbyPlayer == null) {
            src.m_81352_(Component.m_237113_("§c[Voice] No player near imposter"));
            return 0;
        }

        // Only the fragment's frame list is passed on; the index and owner UUID are used just for
        // the report below.
        VoiceRecordingProcedure.playFragment(imposter, nearbyPlayer, fragment.frames);

        final int playedIndex = usedIndex;
        // Duration assumes 0.02 s per frame, so 150 frames show as "~3.0s". The true flag is the
        // second argument of the same call that list, scan and info make with false.
        src.m_288197_(() -> Component.m_237113_(
            "§a[Voice] Playing fragment §e" + playedIndex + "§a from player §7" + fragment.playerUUID +
            "\n§a  Frames: §f" + fragment.frames.size() + " §7(~" +
            String.format("%.1f", fragment.frames.size() * 0.02f) + "s)" +
            "\n§a  Source imposter: §7" + imposter.m_20148_()
        ), true);

        return 1;
    }

    // ─── /impostervoice list ──────────────────────────────────────────────────

    private static int cmdList(CommandContext<CommandSourceStack> ctx) {
        // Read-only listing; unlike play it needs no voice mod or imposter.
        CommandSourceStack src = ctx.getSource();
        net.minecraft.server.level.ServerLevel serverLevel = src.m_81372_();
        GlobalVoiceStorage storage = GlobalVoiceStorage.get(serverLevel);

        List<GlobalVoiceStorage.VoiceFragment> all = storage.getAllFragments();
        // Returns 0 for an empty storage but with a §6 message, while play and export report the
        // same case in §c.
        if (all.isEmpty()) {
            src.m_288197_(() -> Component.m_237113_("§6[Voice] Global storage is empty."), false);
            return 0;
        }

        StringBuilder sb = new StringBuilder();
        sb.append("§6=== Global Voice Storage (").append(all.size()).append(" fragments) ===\n");
        // Loop position i is printed as the fragment number, and the footer offers play with the
        // range 0 to size-1.
        for (int i = 0; i < all.size(); i++) {
            GlobalVoiceStorage.VoiceFragment f = all.get(i);
            // Shows only the first 8 characters of the UUID string, then "...".
            sb.append("§e#").append(i)
              .append(" §7player=").append(f.playerUUID.toString().substring(0, 8)).append("...")
              .append(" §7frames=").append(f.frames.size())
              .append(" §7(~").append(String.format("%.1f", f.frames.size() * 0.02f)).append("s)\n");
        }
        // Emitted only when there is at least one fragment, so size-1 is never negative here.
        sb.append("§fUse: §a/impostervoice play <0-").append(all.size() - 1).append(">");

        src.m_288197_(() -> Component.m_237113_(sb.toString()), false);
        return 1;
    }

    // ─── /impostervoice scan ──────────────────────────────────────────────────

    private static int cmdScan(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack src = ctx.getSource();
        net.minecraft.server.level.ServerLevel level = src.m_81372_();

        // Reads the per-player folder storage, not GlobalVoiceStorage, so it can report recordings
        // that list does not show.
        List<java.util.UUID> players = PlayerVoiceFolderStorage.listPlayers(level);
        if (players.isEmpty()) {
            // Only builds a path for the error text; nothing is created or read at this location.
            Path expected = level.m_7654_().m_129843_(net.minecraft.world.level.storage.LevelResource.f_78182_)
                    .resolve("imposter_voices");
            src.m_81352_(Component.m_237113_(
                    "§c[Voice] Папки записей не найдены: " + expected));
            return 0;
        }

        StringBuilder message = new StringBuilder("§6=== Player voice folders (" + players.size() + ") ===\n");
        for (java.util.UUID playerUuid : players) {
            // Each player folder yields a list of fragments, each a list of byte[] frames. The
            // total frame count sums the sizes of the inner lists.
            java.util.List<java.util.List<byte[]>> fragments = PlayerVoiceFolderStorage.getAllFragments(level, playerUuid);
            int frames = fragments.stream().mapToInt(java.util.List::size).sum();
            message.append("§e").append(playerUuid)
                    .append(" §7fragments=").append(fragments.size())
                    .append(" frames=").append(frames).append("\n");
        }

        src.m_288197_(() -> Component.m_237113_(message.toString()), false);
        // Returns the number of player folders found, so an empty scan yields 0.
        return players.size();
    }

    // ─── /impostervoice playcutout ──────────────────────────────────────────

    /**
     * Воспроизвести кусок голоса через найденный Cutout с Lo-fi фильтрацией.
     * Ищет ближайшую живую CutoutEntity в радиусе 50 блоков.
     */
    private static int cmdPlayCutout(CommandContext<CommandSourceStack> ctx) {
        // Unlike play, this path does not use GlobalVoiceStorage or findNearestImposter; the
        // Cutout's own player UUID selects the recordings.
        CommandSourceStack src = ctx.getSource();

        // Same mod guard as cmdPlay, checked before any entity search.
        if (!net.minecraftforge.fml.ModList.get().isLoaded("voicechat")) {
            src.m_81352_(Component.m_237113_("§c[Voice] Simple Voice Chat mod is not installed"));
            return 0;
        }

        // Position of the command source; both the Cutout search box and the distance ranking
        // start from it.
        net.minecraft.server.level.ServerLevel level = src.m_81372_();
        net.minecraft.world.phys.Vec3 sourcePos = src.m_81371_();

        // Ищем ближайшую CutoutEntity
        net.mcreator.imposter.entity.CutoutEntity cutout = level.m_6443_(
            net.mcreator.imposter.entity.CutoutEntity.class,
            net.minecraft.world.phys.AABB.m_165882_(sourcePos, 100, 100, 100),
            LivingEntity::m_6084_
        ).stream()
            .min(java.util.Comparator.comparingDouble(c -> c.m_20238_(sourcePos)))
            .orElse(null);

        // The message says 50 blocks, while the box is built with the same 100 sizes that
        // findNearestImposter derives from SEARCH_RADIUS.
        if (cutout == null) {
            src.m_81352_(Component.m_237113_("§c[Voice] Cutout не найдена в радиусе 50 блоков"));
            return 0;
        }

        java.util.UUID sourceUuid = cutout.getPlayerUuid();
        // The null test comes first so hasFragments is never called with null; in that case the
        // message prints "null" as the UUID.
        if (sourceUuid == null || !PlayerVoiceFolderStorage.hasFragments(level, sourceUuid)) {
            src.m_81352_(Component.m_237113_("§c[Voice] Для скина этой Cutout нет записей: §e" + sourceUuid));
            return 0;
        }

        // Ищем ближайшего игрока в пределах 32 блоков
        ServerPlayer nearby = level.m_6907_().stream()
                .filter(p -> p.m_20280_(cutout) <= 1024)
                .min(java.util.Comparator.comparingDouble(p -> p.m_20280_(cutout)))
                .orElse(null);

        // Unlike getNearbyPlayer, the command sender is not preferred here; only distance to the
        // Cutout counts.
        if (nearby == null) {
            src.m_81352_(Component.m_237113_("§c[Voice] Рядом с Cutout нет игрока для воспроизведения"));
            return 0;
        }

        // No fragment is passed; which recording plays is left to playRecording given the Cutout.
        VoiceRecordingProcedure.playRecording(cutout, nearby);

        src.m_288197_(() -> Component.m_237113_("§a[Voice] Cutout воспроизводит голос игрока §e" + sourceUuid + "§a с Lo-fi фильтром."), true);
        return 1;
    }

    // ─── /impostervoice info ──────────────────────────────────────────────────

    private static int cmdInfo(CommandContext<CommandSourceStack> ctx) {
        // Always returns 1 and reports even with empty storage or no imposter in range.
        CommandSourceStack src = ctx.getSource();
        net.minecraft.server.level.ServerLevel serverLevel = src.m_81372_();
        GlobalVoiceStorage storage = GlobalVoiceStorage.get(serverLevel);

        ImposterEntity imposter = findNearestImposter(src);
        // Frames summed across all fragments; 3 fragments of 100 frames give 300 frames, shown as
        // 6.0s.
        int totalFrames = storage.getAllFragments().stream().mapToInt(f -> f.frames.size()).sum();
        float totalSeconds = totalFrames * 0.02f;

        // Playing or Idle is looked up by the imposter's UUID, the same key cmdStop passes to
        // stopPlayback.
        String imposterInfo = imposter != null
            ? "§7" + imposter.m_20148_() + " §f(" + (VoiceRecordingProcedure.isPlaying(imposter.m_20148_()) ? "§aPlaying" : "§7Idle") + "§f)"
            : "§cnone in range";

        // The 50 after the slash is a literal in the string, not a value read from storage or
        // SEARCH_RADIUS.
        src.m_288197_(() -> Component.m_237113_(
            "§6=== Voice Storage Info ===\n"
            + "§6Total fragments: §f" + storage.size() + " / " + 50 + "\n"
            + "§6Total audio: §f" + String.format("%.1f", totalSeconds) + "s\n"
            + "§6Nearest imposter: " + imposterInfo + "\n"
            + "§6Commands: §f/impostervoice play [N] | list | export | stop"
        ), false);

        return 1;
    }

    // ─── /impostervoice export ────────────────────────────────────────────────

    private static int cmdExport(CommandContext<CommandSourceStack> ctx) {
        // Converts each GlobalVoiceStorage fragment to PCM and writes one WAV file per fragment
        // that decodes to something.
        CommandSourceStack src = ctx.getSource();
        net.minecraft.server.level.ServerLevel serverLevel = src.m_81372_();
        GlobalVoiceStorage storage = GlobalVoiceStorage.get(serverLevel);

        List<GlobalVoiceStorage.VoiceFragment> all = storage.getAllFragments();
        if (all.isEmpty()) {
            src.m_81352_(Component.m_237113_("§c[Voice] Nothing to export."));
            return 0;
        }

        // Counts only files whose export returned a non-null path, so the total can be lower than
        // the number of fragments.
        int exported = 0;
        for (int i = 0; i < all.size(); i++) {
            List<short[]> pcm = VoiceRecordingProcedure.decodeFragmentToPCM(all.get(i).frames);
            if (pcm.isEmpty()) continue;
            // Every file goes under the same fixed UUID and is told apart by the storage index i.
            // If a fragment is skipped, the numbering has a gap (e.g. 0 and 2 with no 1). The getVoiceDir
            // call below must use the same UUID so that the reported directory matches.
            Path result = VoiceOggExporter.exportToWav(serverLevel, java.util.UUID.fromString("00000000-0000-0000-0000-000000000000"), i, pcm);
            if (result != null) exported++;
        }

        // The directory is reported even when the count is 0.
        final int exportedCount = exported;
        final Path dir = VoiceOggExporter.getVoiceDir(serverLevel, java.util.UUID.fromString("00000000-0000-0000-0000-000000000000"));
        src.m_288197_(() -> Component.m_237113_(
            "§a[Voice] Exported §e" + exportedCount + "§a WAV files to:\n§7" + dir
        ), true);

        // The exported count is the command result, so a run where every fragment is skipped or
        // fails returns 0.
        return exported;
    }

    // ─── /impostervoice stop ──────────────────────────────────────────────────

    private static int cmdStop(CommandContext<CommandSourceStack> ctx) {
        // Stops only the nearest imposter found by findNearestImposter; other imposters keep
        // playing.
        CommandSourceStack src = ctx.getSource();
        ImposterEntity imposter = findNearestImposter(src);

        if (imposter == null) {
            src.m_81352_(Component.m_237113_("§c[Voice] No imposter found"));
            return 0;
        }

        // Called without first checking isPlaying, so an idle imposter still gets the "Stopped
        // playback" reply.
        VoiceRecordingProcedure.stopPlayback(imposter.m_20148_());
        src.m_288197_(() -> Component.m_237113_("§a[Voice] Stopped playback for §7" + imposter.m_20148_()), true);
        return 1;
    }

    // ─── Helpers ─────────────────────────────────────────────────────────────

    private static ImposterEntity findNearestImposter(CommandSourceStack src) {
        // Searches the source's level around its position; the predicate accepts every
        // ImposterEntity in the box.
        net.minecraft.world.phys.Vec3 pos = src.m_81371_();
        // The nearest candidate is chosen by the distance call on the source coordinates; null
        // when the box holds none.
        return src.m_81372_().m_6443_(ImposterEntity.class,
                net.minecraft.world.phys.AABB.m_165882_(pos, SEARCH_RADIUS * 2, SEARCH_RADIUS * 2, SEARCH_RADIUS * 2),
                e -> true)
            .stream()
            .min(Comparator.comparingDouble(e -> e.m_20275_(pos.f_82479_, pos.f_82480_, pos.f_82481_)))
            .orElse(null);
    }

    /** Возвращает ближайшего игрока к imposter или ServerPlayer из source если игрок. */
    private static ServerPlayer getNearbyPlayer(CommandSourceStack src, ImposterEntity imposter) {
        // Сначала проверяем — может это сам игрок запустил команду
        net.minecraft.world.entity.Entity entity = src.m_81373_();
        // A player-run command returns the sender directly, skipping the distance search below.
        if (entity instanceof ServerPlayer sp) return sp;

        // Иначе — ищем ближайшего игрока рядом с имposter
        return src.m_81372_().m_6443_(ServerPlayer.class,
                imposter.m_20191_().m_82400_(64),
                p -> true)
            .stream()
            .min(Comparator.comparingDouble(p -> p.m_20280_(imposter)))
            .orElse(null);
    }
}
