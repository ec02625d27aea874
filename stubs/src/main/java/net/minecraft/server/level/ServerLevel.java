// Stand-in for Minecraft 1.20.1 (host for the imposter mod), written from the mod's callers.
package net.minecraft.server.level;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.NaturalSpawner;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.level.storage.LevelData;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.registries.ForgeRegistries;

/** The server's flat overworld: ticks time and entities, spawns mobs, saves entities and saved data. */
public class ServerLevel extends Level implements ServerLevelAccessor {
    private final MinecraftServer server;
    private final Path folder;
    private final DimensionDataStorage dataStorage;
    private final NaturalSpawner spawner = new NaturalSpawner();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, LevelData levelData, Path folder) {
        super(dimension, false, levelData, null);
        this.server = server;
        this.folder = folder;
        this.dataStorage = new DimensionDataStorage(folder.resolve("data"));
    }

    @Override public MinecraftServer m_7654_() { return server; }
    @Override public ServerLevel m_6018_() { return this; }
    public DimensionDataStorage m_8895_() { return dataStorage; }
    /**
     * Fixed in this stub; the public level reads the shared spawn position from its level data.
     */
    public BlockPos m_220360_() { return new BlockPos(0, GROUND_Y + 1, 0); }
    /**
     * Always an effective difficulty of 2.0 here; the public level derives it from the difficulty,
     * day time, moon phase and the chunk's inhabited time.
     */
    public DifficultyInstance m_6436_(BlockPos pos) { return new DifficultyInstance(2.0F); }

    @Override public List<ServerPlayer> m_6907_() {
        List<ServerPlayer> out = new ArrayList<>();
        for (Entity e : entities()) if (e instanceof ServerPlayer p) out.add(p);
        return out;
    }

    /** Particles the server sends to this level's players: logged as the level logs particles. */
    public <T extends ParticleOptions> int m_8767_(T particle, double x, double y, double z, int count, double dx, double dy,
            double dz, double speed) {
        // Count and speed are ignored and every player is counted; the public method counts only
        // the players close enough to be sent the particles.
        m_7106_(particle, x, y, z, dx, dy, dz);
        return m_6907_().size();
    }

    public <T extends Entity> List<? extends T> m_143280_(EntityTypeTest<Entity, T> test, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : entities()) {
            T t = test.m_141992_(e);
            if (t != null && filter.test(t)) out.add(t);
        }
        return out;
    }

    /**
     * One level tick: game time (and day time) advance, natural spawning, then every entity
     * ticks; each player's tick is wrapped in PlayerTickEvent START and END.
     */
    public void tickAll() {
        levelData.setGameTime(levelData.m_6793_() + 1);
        if (m_46469_().m_46207_(GameRules.DO_DAYLIGHT_CYCLE)) levelData.setDayTime(levelData.m_6792_() + 1);
        spawner.tick(this);
        for (Entity e : entities()) {
            if (e.m_213877_()) continue;
            try {
                if (e instanceof Player p) MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, p));
                e.tickFromLevel();
                if (e instanceof Player p) MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, p));
            } catch (RuntimeException ex) {
                System.out.println("[world] error ticking " + e + ": " + ex);
                ex.printStackTrace(System.out);
            }
        }
        purgeRemoved();
    }

    private Path entitiesFile() { return folder.resolve("entities.dat"); }

    /** Writes entities (players excepted) to entities.dat and the saved data to data/. */
    public void save() {
        ListTag list = new ListTag();
        for (Entity e : entities()) {
            if (e instanceof Player) continue;
            ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(e.m_6095_());
            if (id == null || !e.m_6095_().canSerialize()) continue;
            CompoundTag tag = e.m_20240_(new CompoundTag());
            tag.m_128359_("id", id.toString());
            list.add(tag);
        }
        CompoundTag root = new CompoundTag();
        root.m_128365_("Entities", list);
        try {
            NbtIo.writeCompressed(root, entitiesFile());
        } catch (IOException ex) {
            System.out.println("[world] could not save entities: " + ex);
        }
        try {
            NbtIo.writeCompressed(saveBlocks(), folder.resolve("blocks.dat"));
        } catch (IOException ex) {
            System.out.println("[world] could not save blocks: " + ex);
        }
        dataStorage.save();
        System.out.println("[world] saved " + list.size() + " entities and the changed blocks of " + m_46472_().m_135782_());
    }

    /** Reads blocks.dat and entities.dat back (at start). */
    public void load() {
        Path blocksFile = folder.resolve("blocks.dat");
        if (Files.isRegularFile(blocksFile)) {
            try {
                loadBlocks(NbtIo.readCompressed(blocksFile));
            } catch (IOException ex) {
                System.out.println("[world] could not read blocks: " + ex);
            }
        }
        loadEntities();
    }

    private void loadEntities() {
        if (!Files.isRegularFile(entitiesFile())) return;
        int n = 0;
        try {
            ListTag list = NbtIo.readCompressed(entitiesFile()).m_128437_("Entities", Tag.TAG_COMPOUND);
            for (int i = 0; i < list.size(); i++) {
                CompoundTag tag = list.m_128728_(i);
                try {
                    Entity e = EntityType.m_20642_(tag, this).orElse(null);
                    if (e != null && m_7967_(e)) n++;
                    else System.out.println("[world] could not restore entity " + tag.m_128461_("id"));
                } catch (RuntimeException ex) {
                    System.out.println("[world] could not restore entity " + tag.m_128461_("id") + ": " + ex);
                }
            }
        } catch (IOException ex) {
            System.out.println("[world] could not read entities: " + ex);
        }
        System.out.println("[world] loaded " + n + " entities into " + m_46472_().m_135782_());
    }

    /**
     * The public level names itself by its level name, not by the dimension as here.
     */
    @Override public String toString() { return "ServerLevel[" + m_46472_().m_135782_() + "]"; }
}
