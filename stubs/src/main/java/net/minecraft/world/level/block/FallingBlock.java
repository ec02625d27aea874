// Stand-in for Minecraft 1.20.1 (host for the imposter mod), written from the mod's callers.
package net.minecraft.world.level.block;

/** Sand and gravel: drops down when nothing holds it (the host's level moves it at once). */
public class FallingBlock extends Block {
    public FallingBlock(String name, float destroySpeed, SoundType sound) { super(name, destroySpeed, sound, Shape.CUBE); }
}
