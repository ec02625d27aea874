// Stand-in host for the imposter mod (the host's own console commands), written from the mod's callers.
package standin;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.registries.ForgeRegistries;
import standin.client.IntegratedClient;
import standin.voice.VoiceHost;

/**
 * The host's console commands, registered into the server's Brigadier dispatcher next to the mod's:
 * each is a literal with one greedy argument string, split into words here.
 */
final class HostCommands {
    private interface Body {
        int run(CommandSourceStack src, String[] args) throws CommandSyntaxException;
    }

    private HostCommands() {}

    static void register(Host host, CommandDispatcher<CommandSourceStack> d) {
        add(d, "join", "<name> [x y z] [slim]", (src, a) -> join(host, src, a));
        add(d, "leave", "<name>", (src, a) -> leave(host, src, player(host, a, 0)));
        add(d, "tp", "<name> <x> <y> <z> [yaw pitch]", (src, a) -> tp(src, a, player(host, a, 0)));
        add(d, "setblock", "<x> <y> <z> <block>", (src, a) -> fill(src, a[0], a[1], a[2], a[0], a[1], a[2], arg(a, 3)));
        add(d, "fill", "<x1> <y1> <z1> <x2> <y2> <z2> <block>", (src, a) -> fill(src, a[0], a[1], a[2], a[3], a[4], a[5], arg(a, 6)));
        add(d, "tick", "step <n>", (src, a) -> tickStep(host, src, a));
        add(d, "summon", "<type> <x> <y> <z> [nbt]", (src, a) -> summon(src, a));
        add(d, "data", "get entity <name|uuid|type>", (src, a) -> data(host, src, a));
        add(d, "execute", "as <name> run <command>", (src, a) -> execute(host, src, a));
        add(d, "attack", "<name> <type>", (src, a) -> attack(host, src, a));
        add(d, "mine", "<name> <x> <y> <z>", (src, a) -> mine(host, src, a));
        add(d, "ride", "<name|type> mount <name|type>", (src, a) -> ride(host, src, a));
        add(d, "equip", "<name> <slot> <item>", (src, a) -> equip(host, src, a));
        add(d, "sneak", "<name> on|off", (src, a) -> sneak(src, a, player(host, a, 0)));
        add(d, "jump", "<name>", (src, a) -> jump(src, player(host, a, 0)));
        add(d, "speak", "<name> <file.wav>", (src, a) -> speak(host, src, a));
        add(d, "frame", "", (src, a) -> {
            IntegratedClient.frameReport().forEach(l -> say(src, l));
            return 1;
        });
        add(d, "save-all", "", (src, a) -> {
            host.server().saveAll();
            say(src, "Saved the game");
            return 1;
        });
        add(d, "stop", "", (src, a) -> {
            say(src, "Stopping the server");
            host.requestStop();
            if (!host.consoleMode())
                host.stop();
            return 1;
        });
    }

    private static void add(CommandDispatcher<CommandSourceStack> d, String name, String usage, Body body) {
        // Every host command here requires permission level 2, while vanilla's /stop and /save-all
        // require level 4.
        d.register(Commands.m_82127_(name).requires(s -> s.m_6761_(2))
                .executes(c -> call(c.getSource(), name, usage, body, ""))
                .then(Commands.m_82129_("args", StringArgumentType.greedyString())
                        .executes(c -> call(c.getSource(), name, usage, body, StringArgumentType.getString(c, "args")))));
    }

    private static int call(CommandSourceStack src, String name, String usage, Body body, String args) throws CommandSyntaxException {
        String[] a = args.isBlank() ? new String[0] : args.trim().split("\\s+");
        try {
            return body.run(src, a);
        } catch (ArrayIndexOutOfBoundsException | NumberFormatException e) {
            throw new CommandSyntaxException("Usage: /" + name + " " + usage);
        }
    }

    static void say(CommandSourceStack src, String line) {
        src.m_288197_(() -> net.minecraft.network.chat.Component.m_237113_(line), false);
    }

    private static String arg(String[] a, int i) {
        if (i >= a.length)
            throw new ArrayIndexOutOfBoundsException(i);
        return a[i];
    }

    private static CommandSyntaxException fail(String message) {
        return new CommandSyntaxException(message);
    }

    // ---- lookups

    private static ServerPlayer player(Host host, String[] a, int i) throws CommandSyntaxException {
        // Players are found only by their exact name, ignoring case, where the vanilla commands of
        // the same names take entity selectors such as @p or @a.
        String name = arg(a, i);
        for (ServerPlayer p : host.server().m_6846_().m_11314_())
            if (p.m_36316_().getName().equalsIgnoreCase(name))
                return p;
        throw fail("No player was found: " + name);
    }

    private static ResourceLocation id(String s) {
        return new ResourceLocation(s.toLowerCase(Locale.ROOT));
    }

    /** A player name, an entity UUID, or an entity type id (the nearest such entity to {@code near}). */
    static Entity entity(Host host, String what, Vec3 near) throws CommandSyntaxException {
        for (ServerPlayer p : host.server().m_6846_().m_11314_())
            if (p.m_36316_().getName().equalsIgnoreCase(what))
                return p;
        List<Entity> all = new ArrayList<>();
        for (ServerLevel level : host.server().m_129785_())
            level.entities().forEach(all::add);
        try {
            UUID uuid = UUID.fromString(what);
            for (Entity e : all)
                if (e.m_20148_().equals(uuid))
                    return e;
            throw fail("No entity was found: " + what);
        } catch (IllegalArgumentException notUuid) {
            // a type id
        }
        EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(id(what));
        if (type == null)
            throw fail("Unknown player or entity type: " + what);
        return all.stream().filter(e -> e.m_6095_() == type && e.m_6084_()).min(Comparator.comparingDouble(e -> e.m_20238_(near)))
                .orElseThrow(() -> fail("No entity of type " + what + " was found"));
    }

    private static double coord(String s, double base) {
        if (s.startsWith("~"))
            return base + (s.length() > 1 ? Double.parseDouble(s.substring(1)) : 0);
        return Double.parseDouble(s);
    }

    private static BlockPos blockPos(CommandSourceStack src, String x, String y, String z) {
        Vec3 p = src.m_81371_();
        return BlockPos.m_274561_(coord(x, p.f_82479_), coord(y, p.f_82480_), coord(z, p.f_82481_));
    }

    /** "Name (type #id)", e.g. an imposter that took a player's name. */
    private static String label(Entity e) {
        return e.m_7755_().getString() + " (" + ForgeRegistries.ENTITY_TYPES.getKey(e.m_6095_()) + " #" + e.m_19879_() + ")";
    }

    // ---- commands

    private static int join(Host host, CommandSourceStack src, String[] a) throws CommandSyntaxException {
        String name = arg(a, 0);
        if (!name.matches("[A-Za-z0-9_]{1,16}"))
            throw fail("Invalid player name: " + name);
        for (ServerPlayer p : host.server().m_6846_().m_11314_())
            if (p.m_36316_().getName().equalsIgnoreCase(name))
                throw fail(name + " is already online");
        boolean slim = a.length > 1 && a[a.length - 1].equalsIgnoreCase("slim");
        int coords = a.length - 1 - (slim ? 1 : 0);
        UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        ServerLevel level = host.server().m_129783_();
        ServerPlayer player = new ServerPlayer(host.server(), level, new GameProfile(uuid, name));
        player.setSlimArms(slim);
        if (coords >= 3) {
            Vec3 base = src.m_81371_();
            player.m_7678_(coord(a[1], base.f_82479_), coord(a[2], base.f_82480_), coord(a[3], base.f_82481_), 0f, 0f);
        } else {
            // The player is put at the centre of the world spawn block, without the random spread
            // that vanilla applies within the spawn radius when a player first joins.
            BlockPos spawn = level.m_220360_();
            player.m_7678_(spawn.m_123341_() + 0.5, spawn.m_123342_(), spawn.m_123343_() + 0.5, 0f, 0f);
        }
        host.server().m_6846_().join(player);
        standin.client.Skins.register(uuid, name, slim);
        System.out.println(name + " joined the game");
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        IntegratedClient.playerJoined(player);
        say(src, String.format(Locale.ROOT, "%s (%s) joined at %.1f %.1f %.1f%s", name, uuid, player.m_20185_(), player.m_20186_(),
                player.m_20189_(), slim ? " with slim arms" : ""));
        return 1;
    }

    private static int leave(Host host, CommandSourceStack src, ServerPlayer player) {
        disconnect(host, player);
        return 1;
    }

    static void disconnect(Host host, ServerPlayer player) {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        IntegratedClient.playerLeft(player);
        host.server().m_6846_().leave(player);
        System.out.println(player.m_36316_().getName() + " left the game");
    }

    static void disconnectAll(Host host) {
        for (ServerPlayer p : List.copyOf(host.server().m_6846_().m_11314_()))
            disconnect(host, p);
    }

    private static int tp(CommandSourceStack src, String[] a, ServerPlayer p) {
        double x = coord(arg(a, 1), p.m_20185_()), y = coord(arg(a, 2), p.m_20186_()), z = coord(arg(a, 3), p.m_20189_());
        float yaw = a.length > 5 ? (float) coord(a[4], p.m_146908_()) : p.m_146908_();
        float pitch = a.length > 5 ? (float) coord(a[5], p.m_146909_()) : p.m_146909_();
        p.m_7678_(x, y, z, yaw, pitch);
        p.m_5616_(yaw);
        p.m_5618_(yaw);
        p.m_20256_(Vec3.f_82478_);
        say(src, String.format(Locale.ROOT, "Teleported %s to %.2f, %.2f, %.2f facing %.1f %.1f", p.m_36316_().getName(), x, y, z, yaw, pitch));
        return 1;
    }

    private static int fill(CommandSourceStack src, String x1, String y1, String z1, String x2, String y2, String z2, String blockId)
            throws CommandSyntaxException {
        Block block = ForgeRegistries.BLOCKS.getValue(id(blockId));
        if (block == null)
            throw fail("Unknown block type: " + blockId);
        BlockState state = block.m_49966_();
        BlockPos a = blockPos(src, x1, y1, z1), b = blockPos(src, x2, y2, z2);
        ServerLevel level = src.m_81372_();
        int count = 0;
        // No block limit is checked, so a box of any size is filled, unlike vanilla /fill, which
        // refuses areas above its maximum. Only the block's default state is placed, with none of
        // the block-state or NBT syntax that vanilla /setblock and /fill accept.
        for (int x = Math.min(a.m_123341_(), b.m_123341_()); x <= Math.max(a.m_123341_(), b.m_123341_()); x++)
            for (int y = Math.min(a.m_123342_(), b.m_123342_()); y <= Math.max(a.m_123342_(), b.m_123342_()); y++)
                for (int z = Math.min(a.m_123343_(), b.m_123343_()); z <= Math.max(a.m_123343_(), b.m_123343_()); z++)
                    if (level.m_7731_(new BlockPos(x, y, z), state, 3))
                        count++;
        if (a.equals(b))
            say(src, count > 0 ? "Changed the block at " + a.m_123341_() + ", " + a.m_123342_() + ", " + a.m_123343_() : "Could not set the block");
        else
            say(src, "Successfully filled " + count + " block(s)");
        return count;
    }

    private static int tickStep(Host host, CommandSourceStack src, String[] a) throws CommandSyntaxException {
        if (!arg(a, 0).equals("step"))
            throw fail("Usage: /tick step <n>");
        int n = a.length > 1 ? Integer.parseInt(a[1]) : 1;
        if (n < 1)
            throw fail("Tick count must be at least 1");
        host.tick(n);
        say(src, "Stepped " + n + " tick(s); game time " + host.server().m_129783_().m_46467_());
        return n;
    }

    private static int summon(CommandSourceStack src, String[] a) throws CommandSyntaxException {
        EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(id(arg(a, 0)));
        if (type == null)
            throw fail("Unknown entity type: " + a[0]);
        Vec3 base = src.m_81371_();
        double x = a.length > 3 ? coord(a[1], base.f_82479_) : base.f_82479_;
        double y = a.length > 3 ? coord(a[2], base.f_82480_) : base.f_82480_;
        double z = a.length > 3 ? coord(a[3], base.f_82481_) : base.f_82481_;
        ServerLevel level = src.m_81372_();
        boolean withNbt = a.length > 4;
        Entity e;
        if (withNbt) {
            // With NBT the entity is loaded from it (no spawn initialisation), then moved to the position.
            CompoundTag tag;
            try {
                tag = Snbt.parseCompound(String.join(" ", Arrays.copyOfRange(a, 4, a.length)));
            } catch (IllegalArgumentException ex) {
                throw fail(ex.getMessage());
            }
            tag.m_128359_("id", ForgeRegistries.ENTITY_TYPES.getKey(type).toString());
            e = EntityType.m_20642_(tag, level).orElse(null);
        } else
            e = type.create(level);
        if (e == null)
            throw fail("Unable to summon entity " + a[0]);
        e.m_7678_(x, y, z, e.m_146908_(), e.m_146909_());
        if (e instanceof Mob mob && !withNbt)
            mob.finalizeSpawn(MobSpawnType.COMMAND);
        if (!level.m_7967_(e))
            throw fail("Unable to summon entity due to duplicate UUIDs");
        say(src, "Summoned new " + e.m_7755_().getString() + " #" + e.m_19879_() + " (" + e.m_20148_() + ")");
        return 1;
    }

    private static int sneak(CommandSourceStack src, String[] a, ServerPlayer p) throws CommandSyntaxException {
        if (!arg(a, 1).equals("on") && !a[1].equals("off"))
            throw fail("Usage: /sneak <name> on|off");
        // The pose follows the shift key on the player's next tick.
        p.m_20260_(a[1].equals("on"));
        say(src, p.m_36316_().getName() + (a[1].equals("on") ? " is sneaking" : " stopped sneaking"));
        return 1;
    }

    private static int jump(CommandSourceStack src, ServerPlayer p) throws CommandSyntaxException {
        if (!p.m_20096_())
            throw fail(p.m_36316_().getName() + " is not on the ground");
        p.jumpFromGround();
        say(src, p.m_36316_().getName() + " jumped");
        return 1;
    }

    private static int data(Host host, CommandSourceStack src, String[] a) throws CommandSyntaxException {
        if (a.length < 3 || !a[0].equals("get") || !a[1].equals("entity"))
            throw fail("Usage: /data get entity <name|uuid|type>");
        Entity e = entity(host, a[2], src.m_81371_());
        CompoundTag tag = e.m_20240_(new CompoundTag());
        ResourceLocation typeId = ForgeRegistries.ENTITY_TYPES.getKey(e.m_6095_());
        if (typeId != null)
            tag.m_128359_("id", typeId.toString());
        say(src, e.m_7755_().getString() + " has the following entity data: " + tag);
        return 1;
    }

    private static int execute(Host host, CommandSourceStack src, String[] a) throws CommandSyntaxException {
        // Only the "as <target> run <command>" form is supported here. The target is a name, a
        // UUID or a type id, of which the nearest match is used, whereas vanilla /execute takes
        // selectors and many more subcommands.
        if (a.length < 4 || !a[0].equals("as") || !a[2].equals("run"))
            throw fail("Usage: /execute as <name> run <command>");
        Entity e = entity(host, a[1], src.m_81371_());
        String rest = String.join(" ", Arrays.copyOfRange(a, 3, a.length));
        CommandSourceStack as = e instanceof ServerPlayer p ? CommandSourceStack.player(p, 4, System.out::println) : src.withEntity(e);
        return host.server().m_129892_().run(as, rest);
    }

    private static int attack(Host host, CommandSourceStack src, String[] a) throws CommandSyntaxException {
        ServerPlayer p = player(host, a, 0);
        Entity target = entity(host, arg(a, 1), p.m_20182_());
        if (target == p)
            throw fail("A player cannot attack itself");
        float before = target instanceof net.minecraft.world.entity.LivingEntity l ? l.m_21223_() : 0f;
        boolean hit = p.attack(target);
        if (target instanceof net.minecraft.world.entity.LivingEntity l)
            say(src, String.format(Locale.ROOT, "%s %s %s: health %.1f -> %.1f", p.m_36316_().getName(), hit ? "hit" : "could not hurt",
                    label(target), before, l.m_21223_()));
        else
            say(src, p.m_36316_().getName() + (hit ? " hit " : " could not hurt ") + label(target));
        return hit ? 1 : 0;
    }

    private static int mine(Host host, CommandSourceStack src, String[] a) throws CommandSyntaxException {
        ServerPlayer p = player(host, a, 0);
        ServerLevel level = p.m_284548_();
        Vec3 at = p.m_20182_();
        BlockPos pos = BlockPos.m_274561_(coord(arg(a, 1), at.f_82479_), coord(arg(a, 2), at.f_82480_), coord(arg(a, 3), at.f_82481_));
        BlockState state = level.m_8055_(pos);
        if (state.m_60795_())
            throw fail("There is no block at " + pos.m_123341_() + " " + pos.m_123342_() + " " + pos.m_123343_());
        Direction face = Direction.m_122364_(p.m_146908_()).m_122424_();
        PlayerInteractEvent.LeftClickBlock click = new PlayerInteractEvent.LeftClickBlock(p, pos, face, PlayerInteractEvent.LeftClickBlock.Action.START);
        if (MinecraftForge.EVENT_BUS.post(click)) {
            say(src, p.m_36316_().getName() + " could not start mining there (cancelled)");
            return 0;
        }
        p.m_6674_(net.minecraft.world.InteractionHand.MAIN_HAND);
        ResourceLocation blockId = ForgeRegistries.BLOCKS.getKey(state.m_60734_());
        boolean broken = level.m_46961_(pos, !p.m_7500_());
        MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.LeftClickBlock(p, pos, face, PlayerInteractEvent.LeftClickBlock.Action.STOP));
        say(src, p.m_36316_().getName() + (broken ? " mined " : " could not mine ") + blockId + " at " + pos.m_123341_() + " "
                + pos.m_123342_() + " " + pos.m_123343_());
        return broken ? 1 : 0;
    }

    private static int ride(Host host, CommandSourceStack src, String[] a) throws CommandSyntaxException {
        if (a.length < 3 || !a[1].equals("mount"))
            throw fail("Usage: /ride <name|type> mount <name|type>");
        Entity rider = entity(host, a[0], src.m_81371_());
        Entity vehicle = entity(host, a[2], rider.m_20182_());
        if (rider == vehicle)
            throw fail("An entity cannot ride itself");
        boolean ok = rider.startRiding(vehicle);
        say(src, label(rider) + (ok ? " started riding " : " could not ride ") + label(vehicle));
        return ok ? 1 : 0;
    }

    private static int equip(Host host, CommandSourceStack src, String[] a) throws CommandSyntaxException {
        ServerPlayer p = player(host, a, 0);
        EquipmentSlot slot;
        try {
            slot = EquipmentSlot.byName(arg(a, 1).toLowerCase(Locale.ROOT));
        } catch (IllegalArgumentException e) {
            throw fail("Unknown slot: " + a[1] + " (head, chest, legs, feet, mainhand, offhand)");
        }
        Item item = ForgeRegistries.ITEMS.getValue(id(arg(a, 2)));
        if (item == null)
            throw fail("Unknown item: " + a[2]);
        p.m_8061_(slot, new ItemStack(item));
        say(src, "Put " + ForgeRegistries.ITEMS.getKey(item) + " into " + p.m_36316_().getName() + "'s " + slot.getName() + " slot");
        return 1;
    }

    private static int speak(Host host, CommandSourceStack src, String[] a) throws CommandSyntaxException {
        ServerPlayer p = player(host, a, 0);
        Path file = Paths.get(arg(a, 1));
        if (!Files.exists(file) && Files.exists(host.runDir().resolve(a[1])))
            file = host.runDir().resolve(a[1]);
        if (!Files.exists(file))
            throw fail("No such file: " + a[1]);
        try {
            say(src, VoiceHost.speak(p, file));
        } catch (java.io.IOException e) {
            throw fail("Cannot read " + file + ": " + e.getMessage());
        }
        return 1;
    }
}
