// Stand-in for Minecraft 1.20.1 (host for the imposter mod), written from the mod's callers.
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

/** The sounds of a block material, named block.<material>.<action>. */
public class SoundType {
    public static final SoundType STONE = new SoundType("stone"), WOOD = new SoundType("wood"), GRAVEL = new SoundType("gravel"),
            GRASS = new SoundType("grass"), SAND = new SoundType("sand"), GLASS = new SoundType("glass"), METAL = new SoundType("metal"),
            LADDER = new SoundType("ladder"), DEEPSLATE = new SoundType("deepslate"), EMPTY = new SoundType("empty");

    private final String material;
    private SoundEvent breakSound, placeSound;

    public SoundType(String material) { this.material = material; }

    /**
     * Builds each event from the material name and offers only break and place, unlike vanilla's
     * fixed set of events with volume and pitch.
     */
    private SoundEvent sound(String action) {
        return SoundEvent.m_262824_(new ResourceLocation("minecraft", "block." + material + "." + action));
    }

    public SoundEvent m_56775_() { if (breakSound == null) breakSound = sound("break"); return breakSound; }
    public SoundEvent m_56777_() { if (placeSound == null) placeSound = sound("place"); return placeSound; }

    static SoundEvent doorSound(Block door, boolean open) {
        String kind = door.soundType() == METAL ? "iron_door" : "wooden_door";
        return SoundEvent.m_262824_(new ResourceLocation("minecraft", "block." + kind + (open ? ".open" : ".close")));
    }
}
