// Stand-in for Minecraft 1.20.1 (host for the imposter mod), written from the mod's callers.
package net.minecraft.world.level;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Stream;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Natural spawning from the mods' biome modifiers (data/<ns>/forge/biome_modifier/*.json of type
 * forge:add_spawns whose biomes take in the flat world's plains). Every INTERVAL ticks, for each
 * player and each category below its cap, one weighted entry is tried as a group 24..64 blocks
 * away: each member needs a fitting position for its placement type and must pass the
 * registered SpawnPlacements rule with MobSpawnType.NATURAL.
 */
public class NaturalSpawner {
    /**
     * Spawning is tried once every 20 ticks for all categories. Minecraft tries every tick, and
     * tries persistent creatures only every 400 ticks.
     */
    public static final int INTERVAL = 20;
    public record Entry(ResourceLocation type, int weight, int minCount, int maxCount) { }

    private static List<Entry> entries;

    public static synchronized List<Entry> entries() {
        // Entries are read once from the mods' JSON files and cached for the process. Minecraft
        // takes them from biome spawn settings, which Forge changes with biome modifiers when the
        // server starts.
        if (entries == null) entries = List.copyOf(readBiomeModifiers());
        return entries;
    }

    public void tick(ServerLevel level) {
        if (level.m_46467_() % INTERVAL != 0 || !level.m_46469_().m_46207_(GameRules.DO_MOB_SPAWNING) || entries().isEmpty()) return;
        RandomSource random = level.f_46441_;
        for (ServerPlayer player : level.m_6907_()) {
            if (player.m_5833_()) continue;
            for (MobCategory category : MobCategory.values()) {
                List<Entry> pool = new ArrayList<>();
                int total = 0;
                for (Entry e : entries()) {
                    EntityType<?> t = ForgeRegistries.ENTITY_TYPES.getValue(e.type);
                    if (t != null && t.category() == category && e.weight > 0) { pool.add(e); total += e.weight; }
                }
                // The cap counts entities of the category within 128 blocks of the player and
                // compares them with the per-chunk maximum alone. Minecraft instead scales that
                // maximum by the number of spawnable chunks divided by 289.
                if (pool.isEmpty() || countNear(level, player, category) >= Math.max(1, category.getMaxInstancesPerChunk())) continue;
                int roll = random.m_188503_(total);
                Entry pick = pool.get(0);
                for (Entry e : pool) { roll -= e.weight; if (roll < 0) { pick = e; break; } }
                spawnGroup(level, player, pick, random);
            }
        }
    }

    private static int countNear(ServerLevel level, ServerPlayer player, MobCategory category) {
        int n = 0;
        for (Entity e : level.entities()) if (e.m_6095_().category() == category && e.m_20280_(player) < 128 * 128) n++;
        return n;
    }

    private static void spawnGroup(ServerLevel level, ServerPlayer player, Entry entry, RandomSource random) {
        EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(entry.type);
        double angle = random.m_188500_() * Math.PI * 2, dist = 24 + random.m_188500_() * 40;
        int cx = (int) Math.floor(player.m_20185_() + Math.cos(angle) * dist), cz = (int) Math.floor(player.m_20189_() + Math.sin(angle) * dist);
        Heightmap.Types heightmap = SpawnPlacements.getHeightmapType(type);
        int top = level.m_6924_(heightmap, cx, cz);
        int cy = random.m_188499_() ? top : level.m_141937_() + 1 + random.m_188503_(Math.max(1, top - level.m_141937_()));
        int count = entry.minCount + random.m_188503_(Math.max(1, entry.maxCount - entry.minCount + 1));
        for (int i = 0; i < count; i++) {
            BlockPos pos = new BlockPos(cx + random.m_188503_(11) - 5, cy, cz + random.m_188503_(11) - 5);
            if (!placementOk(level, SpawnPlacements.getPlacementType(type), pos) || tooCloseToPlayer(level, pos)) continue;
            if (!SpawnPlacements.checkSpawnRules(type, level, MobSpawnType.NATURAL, pos, random)) continue;
            Entity e = type.create(level);
            if (e == null) continue;
            e.m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, random.m_188501_() * 360F, 0F);
            if (!level.m_45786_(e) || level.m_46855_(e.m_20191_())) continue;
            if (e instanceof Mob mob) mob.finalizeSpawn(MobSpawnType.NATURAL);
            if (level.m_7967_(e))
                System.out.printf(Locale.ROOT, "[spawn] %s spawned naturally at %d %d %d%n", entry.type, pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
        }
    }

    private static boolean tooCloseToPlayer(ServerLevel level, BlockPos pos) {
        for (ServerPlayer p : level.m_6907_())
            if (p.m_20275_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5) < 24 * 24) return true;
        return false;
    }

    /** Ground spawns need a sturdy floor and an empty two-block space; water spawns need water. */
    public static boolean placementOk(LevelReader level, SpawnPlacements.Type placement, BlockPos pos) {
        BlockState feet = level.m_8055_(pos), head = level.m_8055_(pos.m_7494_());
        return switch (placement) {
            case ON_GROUND -> {
                BlockPos below = pos.m_7495_();
                yield level.m_8055_(below).m_60783_(level, below, Direction.UP) && emptyForSpawn(feet) && emptyForSpawn(head);
            }
            case IN_WATER -> feet.m_60819_().isWater() && !head.blocksMotion();
            case IN_LAVA -> feet.m_60819_().isLava();
            case NO_RESTRICTIONS -> true;
        };
    }

    private static boolean emptyForSpawn(BlockState s) { return !s.blocksMotion() && s.m_60819_().m_76178_(); }

    // ---- biome modifier files
    private static List<Entry> readBiomeModifiers() {
        List<Entry> out = new ArrayList<>();
        try {
            ClassLoader loader = Thread.currentThread().getContextClassLoader();
            if (loader == null) loader = NaturalSpawner.class.getClassLoader();
            Enumeration<URL> roots = loader.getResources("META-INF/mods.toml");
            while (roots.hasMoreElements()) {
                URL url = roots.nextElement();
                String s = url.toString();
                String rootUri = s.substring(0, s.length() - "META-INF/mods.toml".length());
                if (s.startsWith("jar:")) {
                    try (FileSystem fs = FileSystems.newFileSystem(java.net.URI.create(rootUri.substring(0, rootUri.length() - 2)), Map.of())) {
                        readFrom(fs.getPath("/data"), out);
                    }
                } else {
                    readFrom(Path.of(java.net.URI.create(rootUri)).resolve("data"), out);
                }
            }
        } catch (IOException | RuntimeException e) {
            System.out.println("[spawn] could not read biome modifiers: " + e);
        }
        return out;
    }

    private static void readFrom(Path data, List<Entry> out) throws IOException {
        if (!Files.isDirectory(data)) return;
        try (Stream<Path> files = Files.walk(data)) {
            for (Path f : files.filter(p -> p.toString().endsWith(".json") && p.getParent().endsWith("forge/biome_modifier")).sorted().toList()) {
                try (InputStream in = Files.newInputStream(f)) {
                    JsonObject json = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
                    if (!"forge:add_spawns".equals(json.get("type").getAsString()) || !coversPlains(json.get("biomes"))) continue;
                    JsonElement sp = json.get("spawners");
                    JsonArray list = sp.isJsonArray() ? sp.getAsJsonArray() : new JsonArray();
                    if (sp.isJsonObject()) list.add(sp);
                    for (JsonElement el : list) {
                        JsonObject o = el.getAsJsonObject();
                        Entry e = new Entry(new ResourceLocation(o.get("type").getAsString()), o.get("weight").getAsInt(),
                                o.get("minCount").getAsInt(), o.get("maxCount").getAsInt());
                        out.add(e);
                        System.out.println("[spawn] natural spawn entry from " + f.getFileName() + ": " + e);
                    }
                } catch (RuntimeException e) {
                    System.out.println("[spawn] bad biome modifier " + f + ": " + e);
                }
            }
        }
    }

    /** Whether a biomes value (id, #tag, or list of them) takes in minecraft:plains. */
    private static boolean coversPlains(JsonElement biomes) {
        if (biomes == null) return false;
        if (biomes.isJsonArray()) {
            for (JsonElement e : biomes.getAsJsonArray()) if (coversPlains(e)) return true;
            return false;
        }
        String b = biomes.getAsString();
        // Tags are matched by their name text rather than resolved, so any tag whose name contains
        // overworld or plains counts. Forge resolves a tag to its list of biomes.
        return b.equals("minecraft:plains") || b.startsWith("#") && (b.contains("overworld") || b.contains("plains"));
    }
}
