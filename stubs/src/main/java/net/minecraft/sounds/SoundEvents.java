// Stand-in for Minecraft 1.20.1 (host for the imposter mod), written from the mod's callers.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

/** The vanilla sound events the mod names (directly or by id), registered under minecraft: ids at class init. */
public final class SoundEvents {
    private SoundEvents() { }

    private static SoundEvent register(String path) {
        SoundEvent e = SoundEvent.m_262824_(new ResourceLocation(path));
        ForgeRegistries.SOUND_EVENTS.register(e.m_11660_(), e);
        return e;
    }

    public static final Holder.Reference<SoundEvent> f_11689_ = new Holder.Reference<>(register("ambient.cave"));
    public static final SoundEvent f_11939_ = register("entity.fishing_bobber.retrieve");
    public static final SoundEvent f_11941_ = register("entity.fishing_bobber.throw");
    public static final SoundEvent f_12288_ = register("entity.parrot.imitate.enderman");
    public static final SoundEvent f_12316_ = register("entity.player.attack.strong");

    static {
        // Looked up by id (ForgeRegistries.SOUND_EVENTS.getValue) by the mod and used by the host's entities.
        register("entity.generic.hurt");
        register("entity.generic.death");
        register("entity.player.hurt");
        register("entity.player.death");
        register("block.wood.break");
        register("block.stone.break");
        register("block.grass.break");
        register("block.gravel.break");
    }
}
