// Stand-in for Minecraft 1.20.1 (host for the imposter mod), written from the mod's callers.
package net.minecraft.network;

import java.nio.ByteBuffer;
import java.util.Arrays;

/** A growable big-endian byte buffer with separate reader and writer positions. */
public class FriendlyByteBuf {
    private byte[] data = new byte[64];
    private int reader, writer;

    /**
     * The public class wraps a Netty ByteBuf given to its constructor; this stub owns a plain
     * array instead.
     */
    public FriendlyByteBuf() { }

    private ByteBuffer put(int n) {
        if (writer + n > data.length) data = Arrays.copyOf(data, Math.max(data.length * 2, writer + n));
        ByteBuffer b = ByteBuffer.wrap(data, writer, n);
        writer += n;
        return b;
    }
    private ByteBuffer take(int n) {
        if (reader + n > writer) throw new IndexOutOfBoundsException("readerIndex(" + reader + ") + length(" + n + ") exceeds writerIndex(" + writer + ")");
        ByteBuffer b = ByteBuffer.wrap(data, reader, n);
        reader += n;
        return b;
    }

    public FriendlyByteBuf writeInt(int v) { put(4).putInt(v); return this; }
    public FriendlyByteBuf writeLong(long v) { put(8).putLong(v); return this; }
    public FriendlyByteBuf writeFloat(float v) { put(4).putFloat(v); return this; }
    public FriendlyByteBuf writeDouble(double v) { put(8).putDouble(v); return this; }

    public int readInt() { return take(4).getInt(); }
    public long readLong() { return take(8).getLong(); }
    public float readFloat() { return take(4).getFloat(); }
    public double readDouble() { return take(8).getDouble(); }
}
