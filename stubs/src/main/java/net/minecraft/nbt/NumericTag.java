// Stand-in for Minecraft 1.20.1 (host for the imposter mod), written from the mod's callers.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

/** Byte, short, int, long, float and double tags: one class per id, sharing this body. */
public abstract class NumericTag implements Tag {
    protected final Number value;

    protected NumericTag(Number value) { this.value = value; }

    public Number number() { return value; }
    @Override public Tag m_6426_() { return this; }
    /**
     * For float and double, Number.equals makes NaN equal NaN and 0.0 differ from -0.0; the public
     * tags compare with == instead.
     */
    @Override public boolean equals(Object o) { return o instanceof NumericTag n && n.m_7060_() == m_7060_() && n.value.equals(value); }
    @Override public int hashCode() { return value.hashCode(); }

    @Override public void write(DataOutput out) throws IOException {
        switch (m_7060_()) {
            case TAG_BYTE -> out.writeByte(value.byteValue());
            case TAG_SHORT -> out.writeShort(value.shortValue());
            case TAG_INT -> out.writeInt(value.intValue());
            case TAG_LONG -> out.writeLong(value.longValue());
            case TAG_FLOAT -> out.writeFloat(value.floatValue());
            default -> out.writeDouble(value.doubleValue());
        }
    }

    @Override public String toString() {
        return switch (m_7060_()) {
            case TAG_BYTE -> value + "b";
            case TAG_SHORT -> value + "s";
            case TAG_LONG -> value + "L";
            case TAG_FLOAT -> value + "f";
            case TAG_DOUBLE -> value + "d";
            default -> value.toString();
        };
    }
}
