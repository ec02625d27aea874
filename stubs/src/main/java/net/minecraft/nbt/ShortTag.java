// Stand-in for Minecraft 1.20.1 (host for the imposter mod), written from the mod's callers.
package net.minecraft.nbt;

public class ShortTag extends NumericTag {
    private ShortTag(short v) { super(v); }

    public static ShortTag m_129258_(short v) { return new ShortTag(v); }
    @Override public byte m_7060_() { return 2; }
}
