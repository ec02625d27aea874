// Stand-in for Forge 47 (host for the imposter mod), written from the mod's callers.
package net.minecraftforge.fml;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

/** The context of the mod being loaded right now (set by the host while it constructs each mod). */
public class ModLoadingContext {
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();

    public static ModLoadingContext get() { return INSTANCE; }

    public String getActiveNamespace() { return standin.Mods.active().id(); }

    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec) {
        standin.Mods.active().configs().add(new ModConfig(type, spec, getActiveNamespace()));
    }

    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec, String fileName) {
        standin.Mods.active().configs().add(new ModConfig(type, spec, getActiveNamespace(), fileName));
    }
}
