// Stand-in for Minecraft 1.20.1 (host for the imposter mod), written from the mod's callers.
package net.minecraft.nbt;

public class LongTag extends NumericTag {
    private LongTag(long v) { super(v); }

    public static LongTag m_128882_(long v) { return new LongTag(v); }
    @Override public byte m_7060_() { return 4; }
}
