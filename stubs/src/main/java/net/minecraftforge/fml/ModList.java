// Stand-in for Forge 47 (host for the imposter mod), written from the mod's callers.
package net.minecraftforge.fml;

public class ModList {
    private static final ModList INSTANCE = new ModList();

    public static ModList get() { return INSTANCE; }

    public boolean isLoaded(String modId) { return standin.Mods.loadedIds().contains(modId); }
}
