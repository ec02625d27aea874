// Stand-in for Minecraft 1.20.1 (host for the imposter mod), written from the mod's callers.
package net.minecraft.nbt;

public class IntTag extends NumericTag {
    private IntTag(int v) { super(v); }

    public static IntTag m_128679_(int v) { return new IntTag(v); }
    @Override public byte m_7060_() { return 3; }
}
