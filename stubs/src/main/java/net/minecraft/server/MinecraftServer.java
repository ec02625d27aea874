// Stand-in for Minecraft 1.20.1 (host for the imposter mod), written from the mod's callers.
package net.minecraft.server;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import net.minecraft.commands.Commands;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelData;
import net.minecraft.world.level.storage.LevelResource;

/**
 * The server of a run directory: world folder <run>/world with level.dat (time, rules),
 * entities.dat and data/*.dat, all read at construction and written by saveAll().
 */
public class MinecraftServer {
    private static MinecraftServer current;

    private final Path runDir, worldDir;
    private final LevelData levelData = new LevelData();
    private final ServerLevel overworld;
    private final PlayerList playerList = new PlayerList();
    private final Commands commands = new Commands();

    public MinecraftServer(Path runDir) {
        this.runDir = runDir;
        this.worldDir = runDir.resolve("world");
        current = this;
        try {
            Files.createDirectories(worldDir.resolve("data"));
            Path dat = worldDir.resolve("level.dat");
            if (Files.isRegularFile(dat)) levelData.load(NbtIo.readCompressed(dat).m_128469_("Data"));
        } catch (IOException e) {
            System.out.println("[world] could not read level.dat: " + e);
        }
        this.overworld = new ServerLevel(this, Level.f_46428_, levelData, worldDir);
        overworld.load();
        System.out.println("[world] world " + worldDir + " at game time " + levelData.m_6793_());
    }

    public static MinecraftServer current() { return current; }

    public Path runDir() { return runDir; }
    public Path worldFolder() { return worldDir; }
    public Commands m_129892_() { return commands; }
    public PlayerList m_6846_() { return playerList; }
    public ServerLevel m_129783_() { return overworld; }
    /**
     * The public server also lists the nether and the end; this stub has only the overworld, so
     * m_129880_ gives null for any other key.
     */
    public Iterable<ServerLevel> m_129785_() { return List.of(overworld); }
    public ServerLevel m_129880_(ResourceKey<Level> dimension) { return dimension == Level.f_46428_ ? overworld : null; }
    public Path m_129843_(LevelResource resource) { return worldDir.resolve(resource.id()).normalize(); }

    /** Writes level.dat, each level's entities and saved data. */
    public void saveAll() {
        CompoundTag root = new CompoundTag();
        root.m_128365_("Data", levelData.save());
        try {
            NbtIo.writeCompressed(root, worldDir.resolve("level.dat"));
        } catch (IOException e) {
            System.out.println("[world] could not write level.dat: " + e);
        }
        for (ServerLevel level : m_129785_()) level.save();
    }

    /**
     * The public stopServer saves players and levels and closes them; this stub only clears
     * current().
     */
    public void stopServer() {
        if (current == this) current = null;
    }
}
