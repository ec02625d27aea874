// Stand-in for Minecraft 1.20.1 (host for the imposter mod), written from the mod's callers.
package net.minecraft.nbt;

public class ByteTag extends NumericTag {
    private ByteTag(byte v) { super(v); }

    public static ByteTag m_128266_(byte v) { return new ByteTag(v); }
    @Override public byte m_7060_() { return 1; }
}
