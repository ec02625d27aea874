/*
 * Registers the operator-only /imposterai debug command tree and sends each leaf to a handler that
 * calls into the cutout, spawn and state procedures. Each cutout subcommand has a form for the
 * sender and a form that takes a player argument. Both forms resolve a ServerPlayer and pass it to
 * one shared run method, so each scare's behaviour is handled in one place. Spawn commands work on
 * the sender's level and turn the procedure's Result enum into chat feedback. Handlers return 1
 * when the action happened and 0 otherwise, and Brigadier passes that back as the command result.
 */
package net.mcreator.imposter.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.mcreator.imposter.ai.ImposterAIState;
import net.mcreator.imposter.ai.PreAttackType;
import net.mcreator.imposter.ai.SpPhase;
import net.mcreator.imposter.configuration.ImpostermodConfiguration;
import net.mcreator.imposter.procedures.CutoutAmbushProcedure;
import net.mcreator.imposter.procedures.CutoutBackScareProcedure;
import net.mcreator.imposter.procedures.CutoutCornerJumpscareProcedure;
import net.mcreator.imposter.procedures.ImposterCustomSpawnProcedure;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber
public class ImposterAICommand {

    /**
     * Builds and registers the whole tree each time the registration event fires. A new subcommand
     * needs a branch in this chain that points at a handler returning 1 or 0.
     */
    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        // Branches without a player argument act on the sender. The preattack leaf with no
        // following word uses CORNER, the same as preattack corner. The mimic, stalking and attack
        // leaves also pass CORNER as the pre-attack type.
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();

        // /imposterai ... — требует уровень прав 2 (тест-команды).
        dispatcher.register(Commands.m_82127_("imposterai")
            .requires(src -> src.m_6761_(2))

            // ----- CUTOUT AMBUSH (засада за углом) -----
            .then(Commands.m_82127_("cutout")
                .then(Commands.m_82127_("test")
                    .executes(ImposterAICommand::cmdCutoutTestSelf)
                    .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                        .executes(ImposterAICommand::cmdCutoutTestTarget)))
                .then(Commands.m_82127_("jumpscare")
                    .executes(ImposterAICommand::cmdCutoutJumpscareSelf)
                    .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                        .executes(ImposterAICommand::cmdCutoutJumpscareTarget)))
                .then(Commands.m_82127_("back")
                    .executes(ImposterAICommand::cmdCutoutBackSelf)
                    .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                        .executes(ImposterAICommand::cmdCutoutBackTarget)))
            )

            // ----- ОБЩЕЕ СОСТОЯНИЕ -----
            .then(Commands.m_82127_("status")
                .executes(ImposterAICommand::cmdStatus)
            )

            // ----- ПРИНУДИТЕЛЬНЫЙ СПАВН -----
            .then(Commands.m_82127_("spawn")
                .executes(ImposterAICommand::cmdForceSpawn)
                // Отладочный спавн по фазам:
                // /imposterai spawn phase mimic — фаза HIDDEN
                // /imposterai spawn phase stalking — фаза ACTIVE_STALKING
                // /imposterai spawn phase preattack [corner|wall] — фаза PRE_ATTACK
                // /imposterai spawn phase attack — фаза ATTACK
                .then(Commands.m_82127_("phase")
                    .then(Commands.m_82127_("mimic")
                        .executes(ctx -> cmdForceSpawnPhase(ctx, SpPhase.HIDDEN, PreAttackType.CORNER)))
                    .then(Commands.m_82127_("stalking")
                        .executes(ctx -> cmdForceSpawnPhase(ctx, SpPhase.ACTIVE_STALKING, PreAttackType.CORNER)))
                    .then(Commands.m_82127_("preattack")
                        .executes(ctx -> cmdForceSpawnPhase(ctx, SpPhase.PRE_ATTACK, PreAttackType.CORNER))
                        .then(Commands.m_82127_("corner")
                            .executes(ctx -> cmdForceSpawnPhase(ctx, SpPhase.PRE_ATTACK, PreAttackType.CORNER)))
                        .then(Commands.m_82127_("wall")
                            .executes(ctx -> cmdForceSpawnPhase(ctx, SpPhase.PRE_ATTACK, PreAttackType.WALL))))
                    .then(Commands.m_82127_("attack")
                        .executes(ctx -> cmdForceSpawnPhase(ctx, SpPhase.ATTACK, PreAttackType.CORNER))))
            )
        );

        // Goes to standard output rather than a logger, once per registration event.
        System.out.println("✅ [IMPOSTER AI CMD] /imposterai registered");
    }

    // ─────────────────────────── CUTOUT ───────────────────────────

    private static int cmdCutoutTestSelf(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        CommandSourceStack src = ctx.getSource();
        // The target comes from the command source itself. Any CommandSyntaxException from this
        // lookup propagates to Brigadier, which reports it to the sender, and the test never runs.
        ServerPlayer player = src.m_81375_();
        return runCutoutTest(src, player);
    }

    private static int cmdCutoutTestTarget(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        CommandSourceStack src = ctx.getSource();
        // The argument name must match the "player" name used when the tree was built, or the
        // lookup fails with a syntax exception.
        ServerPlayer player = EntityArgument.m_91474_(ctx, "player");
        return runCutoutTest(src, player);
    }

    /**
     * Общая логика /imposterai cutout test. Вызывает
     * {@link CutoutAmbushProcedure#trigger}; если угол не найден —
     * отправитель получает сообщение об ошибке.
     */
    private static int runCutoutTest(CommandSourceStack src, ServerPlayer player) {
        // The trigger procedures take a ServerLevel, so the player's level is cast. This is the
        // target player's level, not the sender's.
        ServerLevel level = (ServerLevel) player.m_9236_();
        // The procedure's boolean is the only outcome this handler sees, so every failure gets the
        // same message about not finding a corner.
        boolean success = CutoutAmbushProcedure.trigger(level, player);

        if (success) {
            // При успехе отправителю ничего не пишем.
            return 1;
        }

        // Failures go through the error channel, so the sender sees the red text. The 0 tells
        // Brigadier the command did nothing.
        src.m_81352_(Component.m_237113_(
            "§c[ImposterAI] Не найден подходящий угол стены в радиусе поиска рядом с игроком. "
                + "Встань ближе к коридору/углу и попробуй снова."));
        return 0;
    }

    private static int cmdCutoutJumpscareSelf(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        CommandSourceStack src = ctx.getSource();
        ServerPlayer player = src.m_81375_();
        return runCutoutJumpscare(src, player);
    }

    private static int cmdCutoutJumpscareTarget(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        CommandSourceStack src = ctx.getSource();
        ServerPlayer player = EntityArgument.m_91474_(ctx, "player");
        return runCutoutJumpscare(src, player);
    }

    /**
     * /imposterai cutout jumpscare [player] — запускает
     * {@link CutoutCornerJumpscareProcedure#trigger} для игрока и сообщает
     * отправителю результат.
     */
    private static int runCutoutJumpscare(CommandSourceStack src, ServerPlayer player) {
        ServerLevel level = (ServerLevel) player.m_9236_();
        // Same shape as the cutout test, except that success also produces visible feedback naming
        // the affected player.
        boolean success = CutoutCornerJumpscareProcedure.trigger(level, player);

        if (success) {
            // The feedback text is built lazily through a lambda. The true flag is set here and in
            // the other success messages, while the status report passes false.
            src.m_288197_(() -> Component.m_237113_(
                "§a[ImposterAI] Джампскейр Cutout сработал у §e" + player.m_7755_().getString() + "§a."), true);
            return 1;
        }
        // A single message covers both failure causes the procedure folds into false: no wall
        // ahead, or the player not yet standing close to it.
        src.m_81352_(Component.m_237113_(
            "§c[ImposterAI] Не найдена стена/угол в пределах 5 блоков впереди по прямой "
                + "(или игрок к ней ещё не подошёл вплотную). Иди прямо к стене/повороту коридора и попробуй снова."));
        return 0;
    }

    /**
     * /imposterai cutout back [player] — спавн Back Cutout за спиной игрока
     * через {@link CutoutBackScareProcedure#trigger}. Если место не найдено —
     * отправитель получает сообщение об ошибке.
     */
    private static int cmdCutoutBackSelf(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        CommandSourceStack src = ctx.getSource();
        // The player lookup is done inline as the argument, so any exception from it propagates
        // the same way as in the other self forms.
        return runCutoutBack(src, src.m_81375_());
    }

    private static int cmdCutoutBackTarget(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        CommandSourceStack src = ctx.getSource();
        return runCutoutBack(src, EntityArgument.m_91474_(ctx, "player"));
    }

    private static int runCutoutBack(CommandSourceStack src, ServerPlayer player) {
        ServerLevel level = (ServerLevel) player.m_9236_();
        // The result is tested directly, with no local, so every false result leads to the one
        // message about finding no spot behind the player.
        if (CutoutBackScareProcedure.trigger(level, player)) {
            src.m_288197_(() -> Component.m_237113_("§a[ImposterAI] Back Cutout заспавнен."), true);
            return 1;
        }
        src.m_81352_(Component.m_237113_("§c[ImposterAI] Не удалось найти безопасное место ровно за игроком."));
        return 0;
    }

    // ─────────────────────────── STATUS ───────────────────────────

    private static int cmdStatus(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack src = ctx.getSource();
        // Status reads the sender's level and builds its report from that level's server.
        ServerLevel level = src.m_81372_();
        ImposterAIState.get(level);

        // The chance is read from the config each time status runs, so edits show without
        // re-registering. For example, 0.25 becomes 0.25 * 100.0 = 25.0 and prints as "25.0%",
        // keeping the decimal because the product is a double.
        ForgeConfigSpec.DoubleValue chanceConf = ImpostermodConfiguration.PRE_ATTACK_CHANCE;
        int onlinePlayers = level.m_7654_().m_6846_().m_11309_();

        // The behaviour label is fixed text and does not come from the AI state.
        String phaseLabel = "подражание из 2.0.0 + погоня и катсцена";

        src.m_288197_(() -> Component.m_237113_(
            "§6=== ImposterAI status ===\n"
            + "§6Поведение: §f" + phaseLabel + "\n"
            + "§6Игроков онлайн: §f" + onlinePlayers + "\n"
            + "§6Независимый PRE_ATTACK: §f" + chanceConf.get() * 100.0 + "% за проверку"
        ), false);

        // Always returns 1, since the status report has no failure path.
        return 1;
    }

    // ─────────────────────── FORCE / PHASE SPAWN ───────────────────────

    /**
     * /imposterai spawn — принудительный спавн Imposter через
     * {@link ImposterCustomSpawnProcedure#triggerDetailed}; результат
     * сообщается отправителю.
     */
    private static int cmdForceSpawn(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack src = ctx.getSource();
        ServerLevel level = src.m_81372_();

        // triggerDetailed reports why a spawn was refused, so each Result gets its own message,
        // and only SUCCESS returns 1.
        ImposterCustomSpawnProcedure.Result r = ImposterCustomSpawnProcedure.triggerDetailed(level);
        switch (r) {
            case SUCCESS -> {
                src.m_288197_(() -> Component.m_237113_(
                    "§a[ImposterAI] Imposter принудительно заспавнен."), true);
                return 1;
            }
            case NOT_ENOUGH_PLAYERS -> {
                // The online count is read again here, so the message shows how many players were
                // online when the spawn was refused.
                int onlinePlayers = level.m_7654_().m_6846_().m_11309_();
                src.m_81352_(Component.m_237113_(
                    "§c[ImposterAI] Не удалось заспавнить: нет подходящих игроков (онлайн: §e"
                        + onlinePlayers + "§c)."));
                return 0;
            }
            case COOLDOWN -> {
                src.m_81352_(Component.m_237113_(
                    "§c[ImposterAI] Спавн Imposter сейчас на кулдауне."));
                return 0;
            }
            case ALREADY_EXISTS -> {
                src.m_81352_(Component.m_237113_(
                    "§c[ImposterAI] В мире уже есть Imposter. Новый спавн запрещён."));
                return 0;
            }
            // Any Result value not matched above ends here with the world-height message.
            default -> {
                src.m_81352_(Component.m_237113_(
                    "§c[ImposterAI] Не удалось заспавнить: за 20 попыток не удалось "
                        + "получить допустимую высоту мира. Проверь границы мира и доступность чанков."));
                return 0;
            }
        }
    }

    /**
     * /imposterai spawn phase &lt;mode&gt; — отладочный спавн Imposter в
     * заданной фазе через {@link ImposterCustomSpawnProcedure#triggerPhase}.
     * Если спавн не удался — отправитель получает сообщение с причиной.
     */
    private static int cmdForceSpawnPhase(CommandContext<CommandSourceStack> ctx, SpPhase target, PreAttackType preAttackType) {
        // Shared by all phase leaves. The lambdas in the tree fix the phase and pre-attack type,
        // for example spawn phase preattack wall passes PRE_ATTACK and WALL.
        CommandSourceStack src = ctx.getSource();
        ServerLevel level = src.m_81372_();

        // The chosen phase and pre-attack type are passed straight to triggerPhase. The returned
        // Result is then checked by identity, which works because enum constants are single
        // instances.
        ImposterCustomSpawnProcedure.Result r = ImposterCustomSpawnProcedure.triggerPhase(level, target, preAttackType);

        if (r == ImposterCustomSpawnProcedure.Result.SUCCESS) {
            // A successful phase spawn returns 1 without any feedback, unlike the plain spawn
            // command.
            return 1;
        }
        if (r == ImposterCustomSpawnProcedure.Result.COOLDOWN) {
            src.m_81352_(Component.m_237113_(
                "§c[ImposterAI] Обычный спавн сейчас на кулдауне. Для тестовой фазы этот кулдаун не используется."));
            return 0;
        }
        if (r == ImposterCustomSpawnProcedure.Result.ALREADY_EXISTS) {
            src.m_81352_(Component.m_237113_(
                "§c[ImposterAI] В мире уже есть Imposter. Новый спавн запрещён."));
            return 0;
        }
        // Every result other than SUCCESS, COOLDOWN and ALREADY_EXISTS reaches this message. It
        // names the requested phase through target.name(), for example "ACTIVE_STALKING" for the
        // stalking leaf.
        src.m_81352_(Component.m_237113_(
            "§c[ImposterAI] Не удалось заспавнить Imposter в фазе " + target.name()
                + ". Нужен одиночный режим и доступная высота мира."));
        return 0;
    }

}
