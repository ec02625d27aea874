// Stand-in for Minecraft 1.20.1 (host for the imposter mod), written from the mod's callers.
package net.minecraft.world.level.storage;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.level.saveddata.SavedData;

/** A level's saved data: <world>/data/<name>.dat, read on first request, written on save. */
public class DimensionDataStorage {
    private final Path dataDir;
    private final Map<String, SavedData> cache = new LinkedHashMap<>();

    public DimensionDataStorage(Path dataDir) { this.dataDir = dataDir; }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> loader, Supplier<T> factory, String name) {
        SavedData known = cache.get(name);
        if (known != null) return (T) known;
        T data = null;
        Path file = dataDir.resolve(name + ".dat");
        if (Files.isRegularFile(file)) {
            try {
                // The "data" tag goes to the loader as stored, unlike Minecraft, which first
                // upgrades it through the DataFixer according to its DataVersion.
                data = loader.apply(NbtIo.readCompressed(file).m_128469_("data"));
                System.out.println("[world] loaded saved data " + name + " from " + file);
            } catch (IOException | RuntimeException e) {
                System.out.println("[world] could not read saved data " + name + ": " + e);
            }
        }
        if (data == null) data = factory.get();
        cache.put(name, data);
        return data;
    }

    public void save() {
        for (Map.Entry<String, SavedData> e : cache.entrySet()) {
            try {
                e.getValue().save(dataDir.resolve(e.getKey() + ".dat"));
            } catch (IOException ex) {
                System.out.println("[world] could not save data " + e.getKey() + ": " + ex);
            }
        }
    }
}
