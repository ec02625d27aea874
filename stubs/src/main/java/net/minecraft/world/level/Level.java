// Stand-in for Minecraft 1.20.1 (host for the imposter mod), written from the mod's callers.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;
import java.util.UUID;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderGetter;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.LongArrayTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.FallingBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.storage.LevelData;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * A world: the flat ground (bedrock at -64, stone to 60, dirt 61..63, grass at 64, air above)
 * plus the blocks changed over it, and the entities in it. A client level can share the
 * server level's blocks.
 */
public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Registry<Level>> DIMENSION_REGISTRY = ResourceKey.createRegistryKey(new ResourceLocation("dimension"));
    public static final ResourceKey<Level> f_46428_ = ResourceKey.create(DIMENSION_REGISTRY, new ResourceLocation("overworld"));
    public static final int MIN_Y = -64, HEIGHT = 384, GROUND_Y = 64;

    public final boolean f_46443_;
    public final RandomSource f_46441_ = RandomSource.m_216327_();
    protected final LevelData levelData;
    private final ResourceKey<Level> dimension;
    private final Blocks3D blocks;
    private final Set<Entity> entities = new LinkedHashSet<>();
    private final WorldBorder border = new WorldBorder();
    private final DamageSources damageSources = new DamageSources();

    /** The changed blocks of a world, with a per-column index of changed heights and the light sources. */
    private static final class Blocks3D {
        final Map<Long, BlockState> changed = new HashMap<>();
        final Map<Long, TreeSet<Integer>> columns = new HashMap<>();
        final Map<Long, Integer> lights = new HashMap<>();
    }

    protected Level(ResourceKey<Level> dimension, boolean clientSide, LevelData levelData, Level shareBlocksWith) {
        this.dimension = dimension;
        this.f_46443_ = clientSide;
        this.levelData = levelData;
        // Passing another level shares its block storage, so a client level sees server changes at
        // once. Minecraft's client keeps its own chunk copies, filled from network packets.
        this.blocks = shareBlocksWith != null ? shareBlocksWith.blocks : new Blocks3D();
    }

    // ---- identity, time, rules
    public ResourceKey<Level> m_46472_() { return dimension; }
    @Override public boolean m_5776_() { return f_46443_; }
    @Override public LevelData m_6106_() { return levelData; }
    public long m_46467_() { return levelData.m_6793_(); }
    public long m_46468_() { return levelData.m_6792_(); }
    public GameRules m_46469_() { return levelData.rules(); }
    @Override public MinecraftServer m_7654_() { return null; }
    public DamageSources m_269111_() { return damageSources; }
    public RegistryAccess m_9598_() { return RegistryAccess.EMPTY; }

    @SuppressWarnings("unchecked")
    @Override public <T> HolderGetter<T> m_246945_(ResourceKey<? extends Registry<? extends T>> registry) {
        String name = registry.m_135782_().m_135815_();
        return id -> (T) switch (name) {
            case "block" -> ForgeRegistries.BLOCKS.getValue(id);
            case "item" -> ForgeRegistries.ITEMS.getValue(id);
            case "entity_type" -> ForgeRegistries.ENTITY_TYPES.getValue(id);
            case "sound_event" -> ForgeRegistries.SOUND_EVENTS.getValue(id);
            default -> null;
        };
    }

    // ---- blocks
    private static long key(int x, int y, int z) { return new BlockPos(x, y, z).m_121878_(); }
    private static long column(int x, int z) { return ((long) x << 32) ^ (z & 0xffffffffL); }

    /** The generated ground at height y. */
    public static BlockState groundAt(int y) {
        if (y == MIN_Y) return Blocks.f_50752_.m_49966_();
        if (y > MIN_Y && y <= 60) return Blocks.f_50069_.m_49966_();
        if (y > 60 && y < GROUND_Y) return Blocks.f_50493_.m_49966_();
        if (y == GROUND_Y) return Blocks.f_50440_.m_49966_();
        return Blocks.f_50016_.m_49966_();
    }

    @Override public BlockState m_8055_(BlockPos pos) { return stateAt(pos.m_123341_(), pos.m_123342_(), pos.m_123343_()); }

    private BlockState stateAt(int x, int y, int z) {
        if (y < MIN_Y || y >= MIN_Y + HEIGHT) return Blocks.f_50016_.m_49966_();
        BlockState s = blocks.changed.get(key(x, y, z));
        return s != null ? s : groundAt(y);
    }

    @Override public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        int x = pos.m_123341_(), y = pos.m_123342_(), z = pos.m_123343_();
        if (m_151570_(pos)) return false;
        BlockState old = stateAt(x, y, z);
        if (old == state) return false;
        long k = key(x, y, z);
        if (state == groundAt(y)) blocks.changed.remove(k); else blocks.changed.put(k, state);
        blocks.columns.computeIfAbsent(column(x, z), c -> new TreeSet<>()).add(y);
        int light = state.m_60734_().lightEmission();
        if (light > 0) blocks.lights.put(k, light); else blocks.lights.remove(k);
        if (!f_46443_) updateNeighbours(pos.m_7949_());
        return true;
    }

    public boolean m_46597_(BlockPos pos, BlockState state) { return m_7731_(pos, state, 3); }

    /** After a change: a falling block above drops, a block above that stands on the floor breaks when it lost it. */
    private void updateNeighbours(BlockPos pos) {
        // Only the block above the change is checked, and a falling block is moved to its landing
        // spot within this same call. Minecraft notifies all neighbours and lets a falling block
        // fall as an entity over later ticks.
        BlockPos above = pos.m_7494_();
        BlockState up = m_8055_(above);
        if (up.m_60734_() instanceof FallingBlock && !m_8055_(pos).blocksMotion()) {
            BlockPos to = pos;
            while (to.m_123342_() > MIN_Y && !m_8055_(to.m_7495_()).blocksMotion()) to = to.m_7495_();
            m_7731_(above, Blocks.f_50016_.m_49966_(), 3);
            m_7731_(to, up, 3);
            return;
        }
        if (up.m_60734_().needsFloorToStand() && !up.m_60710_(this, above)) m_46953_(above, false, null);
    }

    @Override public boolean m_46961_(BlockPos pos, boolean drop) { return m_46953_(pos, drop, null); }

    @Override public boolean m_46953_(BlockPos pos, boolean drop, Entity breaker) {
        BlockState state = m_8055_(pos);
        if (state.m_60795_()) return false;
        boolean fluid = !state.m_60819_().m_76178_();
        if (!m_7731_(pos, Blocks.f_50016_.m_49966_(), 3)) return false;
        // The drop flag is ignored and no items are spawned, whereas Minecraft drops the block's
        // loot when the flag is true.
        if (!f_46443_ && !fluid) {
            System.out.printf(Locale.ROOT, "[block] %s broken at %d %d %d%s%n", state.m_60734_().idString(), pos.m_123341_(), pos.m_123342_(),
                    pos.m_123343_(), breaker == null ? "" : " by " + breaker.m_7755_().getString());
            m_5594_(null, pos, state.m_60827_().m_56775_(), SoundSource.BLOCKS, 1.0F, 0.8F);
        }
        return true;
    }

    /** The changed blocks as {Palette: [state strings], Positions: longs, States: palette indices}. */
    public CompoundTag saveBlocks() {
        // The whole world's changes go into one tag here, unlike Minecraft, which saves blocks per
        // chunk section in region files.
        Map<BlockState, Integer> palette = new LinkedHashMap<>();
        long[] positions = new long[blocks.changed.size()];
        int[] states = new int[positions.length];
        int i = 0;
        for (Map.Entry<Long, BlockState> e : blocks.changed.entrySet()) {
            positions[i] = e.getKey();
            states[i++] = palette.computeIfAbsent(e.getValue(), k -> palette.size());
        }
        ListTag names = new ListTag();
        for (BlockState st : palette.keySet()) names.add(StringTag.m_129297_(st.toString()));
        CompoundTag tag = new CompoundTag();
        tag.m_128365_("Palette", names);
        tag.m_128365_("Positions", new LongArrayTag(positions));
        tag.m_128385_("States", states);
        return tag;
    }

    public void loadBlocks(CompoundTag tag) {
        ListTag names = tag.m_128437_("Palette", Tag.TAG_STRING);
        BlockState[] palette = new BlockState[names.size()];
        for (int i = 0; i < palette.length; i++) {
            try { palette[i] = Blocks.parseState(((StringTag) names.get(i)).value()); } catch (IllegalArgumentException e) { palette[i] = Blocks.f_50016_.m_49966_(); }
        }
        long[] positions = tag.m_128423_("Positions") instanceof LongArrayTag l ? l.m_128851_() : new long[0];
        int[] states = tag.m_128465_("States");
        for (int i = 0; i < positions.length && i < states.length; i++) {
            BlockPos p = BlockPos.m_122022_(positions[i]);
            BlockState st = palette[states[i]];
            blocks.changed.put(positions[i], st);
            blocks.columns.computeIfAbsent(column(p.m_123341_(), p.m_123343_()), c -> new TreeSet<>()).add(p.m_123342_());
            if (st.m_60734_().lightEmission() > 0) blocks.lights.put(positions[i], st.m_60734_().lightEmission());
        }
    }

    @Override public boolean m_46859_(BlockPos pos) { return m_8055_(pos).m_60795_(); }
    @Override public int m_141937_() { return MIN_Y; }
    @Override public int m_151558_() { return MIN_Y + HEIGHT; }
    @Override public boolean m_151570_(BlockPos pos) { return pos.m_123342_() < MIN_Y || pos.m_123342_() >= MIN_Y + HEIGHT; }
    @Override public boolean m_46805_(BlockPos pos) { return !m_151570_(pos); }
    @Override public boolean m_46749_(BlockPos pos) { return true; }
    @Override public boolean m_46832_(BlockPos from, BlockPos to) { return true; }
    /**
     * Builds a new chunk object on every call, instead of returning the loaded chunk as Minecraft
     * does.
     */
    public LevelChunk m_46745_(BlockPos pos) { return new LevelChunk(this, pos.m_123341_() >> 4, pos.m_123343_() >> 4); }
    @Override public WorldBorder m_6857_() { return border; }

    /** Highest y in the column whose block passes the test, or MIN_Y - 1. */
    public int topY(int x, int z, Predicate<BlockState> test) {
        TreeSet<Integer> changedYs = blocks.columns.get(column(x, z));
        if (changedYs != null) {
            for (Integer y : changedYs.descendingSet()) {
                if (y <= GROUND_Y) break;
                if (test.test(stateAt(x, y, z))) return y;
            }
        }
        for (int y = GROUND_Y; y >= MIN_Y; y--) if (test.test(stateAt(x, y, z))) return y;
        return MIN_Y - 1;
    }

    @Override public int m_6924_(Heightmap.Types type, int x, int z) { return topY(x, z, type::counts) + 1; }
    @Override public BlockPos m_5452_(Heightmap.Types type, BlockPos pos) { return new BlockPos(pos.m_123341_(), m_6924_(type, pos.m_123341_(), pos.m_123343_()), pos.m_123343_()); }

    // ---- light
    private static boolean blocksLight(BlockState s) {
        return s.m_278721_() || (s.m_60734_().isFullCube(s) && !s.m_204336_(net.minecraft.tags.BlockTags.f_13049_));
    }

    @Override public boolean m_45527_(BlockPos pos) { return pos.m_123342_() > topY(pos.m_123341_(), pos.m_123343_(), Level::blocksLight); }

    /** How much the sky light is dimmed at this time of day: 0 by day, 11 at night. */
    public int skyDarken() {
        // Darkening here depends on time alone and rises linearly from 0 at 12000 to 11 at 13800,
        // so t = 12900 gives 900 * 11 / 1800 = 5. Minecraft derives it from the sun angle and also
        // darkens for rain and thunder.
        long t = Math.floorMod(m_46468_(), 24000L);
        if (t < 12000) return 0;
        if (t < 13800) return (int) ((t - 12000) * 11 / 1800);
        if (t < 22200) return 11;
        return (int) ((24000 - t) * 11 / 1800);
    }

    /** Sky light (15 under open sky, 14 beside it, else 0) less the darkening, or the light of nearby torches and lava. */
    @Override public int m_46803_(BlockPos pos) {
        // Sky light here is 15, 14 or 0 and spreads no further than one block. Block light falls
        // off by Manhattan distance from every source, with walls ignored, so a source of 14 three
        // blocks away gives 11. Minecraft's light engine spreads both kinds step by step through
        // blocks that let light pass.
        int sky = m_45527_(pos) ? 15 : 0;
        if (sky == 0) for (Direction d : Direction.values()) if (d != Direction.DOWN && m_45527_(pos.m_121945_(d))) { sky = 14; break; }
        int best = Math.max(0, sky - skyDarken());
        for (Map.Entry<Long, Integer> e : blocks.lights.entrySet()) {
            BlockPos p = BlockPos.m_122022_(e.getKey());
            int d = Math.abs(p.m_123341_() - pos.m_123341_()) + Math.abs(p.m_123342_() - pos.m_123342_()) + Math.abs(p.m_123343_() - pos.m_123343_());
            best = Math.max(best, e.getValue() - d);
        }
        return best;
    }

    // ---- collisions
    /** Block collision boxes (world coordinates) that overlap the area. */
    public List<AABB> blockCollisions(AABB area) {
        List<AABB> out = new ArrayList<>();
        int x0 = fl(area.f_82288_), x1 = fl(area.f_82291_), y0 = fl(area.f_82289_) - 1, y1 = fl(area.f_82292_), z0 = fl(area.f_82290_), z1 = fl(area.f_82293_);
        for (int x = x0; x <= x1; x++) for (int y = y0; y <= y1; y++) for (int z = z0; z <= z1; z++) {
            BlockState s = stateAt(x, y, z);
            if (s.m_60795_()) continue;
            BlockPos p = new BlockPos(x, y, z);
            for (AABB b : s.m_60812_(this, p).m_83299_()) {
                AABB w = b.m_82338_(p);
                if (w.m_82381_(area)) out.add(w);
            }
        }
        return out;
    }

    public boolean noBlockCollision(AABB area) { return blockCollisions(area).isEmpty(); }

    private static int fl(double d) { return (int) Math.floor(d); }

    @Override public Iterable<VoxelShape> m_186434_(Entity entity, AABB box) {
        List<VoxelShape> out = new ArrayList<>();
        for (AABB b : blockCollisions(box)) out.add(Shapes.box(b.f_82288_, b.f_82289_, b.f_82290_, b.f_82291_, b.f_82292_, b.f_82293_));
        return out;
    }

    @Override public boolean m_45756_(Entity entity, AABB box) { return noBlockCollision(box) && border.m_61935_(box); }
    @Override public boolean m_45772_(AABB box) { return m_45756_(null, box); }

    /** The entity's box meets no block's collision shape and stays inside the border (mobs and players do not block it). */
    @Override public boolean m_45786_(Entity entity) { return m_45756_(entity, entity.m_20191_()); }

    @Override public boolean m_46855_(AABB box) {
        for (int x = fl(box.f_82288_); x <= fl(box.f_82291_); x++) for (int y = fl(box.f_82289_); y <= fl(box.f_82292_); y++)
            for (int z = fl(box.f_82290_); z <= fl(box.f_82293_); z++) if (!stateAt(x, y, z).m_60819_().m_76178_()) return true;
        return false;
    }

    // ---- entities
    @Override public boolean m_7967_(Entity entity) {
        if (entity.m_213877_() || entityByUuid(entity.m_20148_()) != null) return false;
        return entities.add(entity);
    }

    /** Takes an entity out of this level (removed entities are dropped after each tick too). */
    public void removeEntity(Entity entity) {
        entities.remove(entity);
    }

    protected void purgeRemoved() {
        entities.removeIf(Entity::m_213877_);
    }

    /** The entities in this level, removed ones left out. */
    public List<Entity> entities() {
        List<Entity> out = new ArrayList<>();
        for (Entity e : entities) if (!e.m_213877_()) out.add(e);
        return out;
    }

    public Entity m_6815_(int id) {
        for (Entity e : entities) if (e.m_19879_() == id && !e.m_213877_()) return e;
        return null;
    }

    public Entity entityByUuid(UUID id) {
        for (Entity e : entities) if (e.m_20148_().equals(id) && !e.m_213877_()) return e;
        return null;
    }

    @Override public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : entities()) if (type.isInstance(e) && e.m_20191_().m_82381_(box) && filter.test(type.cast(e))) out.add(type.cast(e));
        return out;
    }

    @Override public <T extends Entity> List<T> m_45976_(Class<T> type, AABB box) { return m_6443_(type, box, e -> !(e instanceof Player p && p.m_5833_())); }

    @Override public List<Entity> m_6249_(Entity except, AABB box, Predicate<? super Entity> filter) {
        List<Entity> out = new ArrayList<>();
        for (Entity e : entities()) if (e != except && e.m_20191_().m_82381_(box) && filter.test(e)) out.add(e);
        return out;
    }

    @Override public List<? extends Player> m_6907_() {
        List<Player> out = new ArrayList<>();
        for (Entity e : entities()) if (e instanceof Player p) out.add(p);
        return out;
    }

    /** The closest non-spectator player within maxDistance (any distance when negative). */
    @Override public Player m_45930_(Entity from, double maxDistance) {
        Player best = null;
        double bestD = maxDistance < 0 ? Double.MAX_VALUE : maxDistance * maxDistance;
        for (Player p : m_6907_()) {
            if (p.m_5833_()) continue;
            double d = p.m_20238_(from.m_20182_());
            if (d < bestD) { bestD = d; best = p; }
        }
        return best;
    }

    // ---- sounds and particles (logged)
    @Override public void m_5594_(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        m_6263_(except, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, sound, source, volume, pitch);
    }

    public void m_6263_(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        if (f_46443_ || sound == null) return;
        System.out.printf(Locale.ROOT, "[sound] %s at %.1f %.1f %.1f%n", sound.m_11660_(), x, y, z);
    }

    @Override public void m_7106_(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
        System.out.printf(Locale.ROOT, "[particle] %s at %.1f %.1f %.1f%n", particle, x, y, z);
    }
}
