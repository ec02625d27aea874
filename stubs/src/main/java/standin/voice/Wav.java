// Stand-in for the Simple Voice Chat server (host for the imposter mod), written from the mod's callers.
package standin.voice;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;

/** 16-bit mono 48 kHz PCM WAV files. */
final class Wav {
    private Wav() {
    }

    static short[] read(Path file) throws IOException {
        ByteBuffer b = ByteBuffer.wrap(Files.readAllBytes(file)).order(ByteOrder.LITTLE_ENDIAN);
        if (b.remaining() < 12 || b.getInt(0) != 0x46464952 || b.getInt(8) != 0x45564157)
            throw new IOException(file + " is not a RIFF/WAVE file");
        b.position(12);
        boolean fmt = false;
        while (b.remaining() >= 8) {
            int id = b.getInt(), size = b.getInt();
            if (size < 0 || size > b.remaining()) size = b.remaining();
            int next = b.position() + size + (size & 1);
            if (id == 0x20746d66) { // "fmt "
                int format = b.getShort() & 0xffff, channels = b.getShort(), rate = b.getInt();
                b.getInt();
                b.getShort();
                int bits = b.getShort();
                if (format != 1 || channels != 1 || rate != VoiceHost.SAMPLE_RATE || bits != 16)
                    throw new IOException(file + ": need 16-bit mono 48000 Hz PCM, got format " + format
                            + ", " + channels + " channel(s), " + rate + " Hz, " + bits + " bit");
                fmt = true;
            } else if (id == 0x61746164) { // "data"
                if (!fmt) throw new IOException(file + ": data before fmt chunk");
                short[] pcm = new short[size / 2];
                b.asShortBuffer().get(pcm);
                return pcm;
            }
            b.position(Math.min(next, b.limit()));
        }
        throw new IOException(file + " has no data chunk");
    }

    static void write(Path file, byte[] pcmLittleEndian) throws IOException {
        Files.createDirectories(file.getParent());
        ByteBuffer b = ByteBuffer.allocate(44 + pcmLittleEndian.length).order(ByteOrder.LITTLE_ENDIAN);
        b.putInt(0x46464952).putInt(36 + pcmLittleEndian.length).putInt(0x45564157);
        b.putInt(0x20746d66).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(VoiceHost.SAMPLE_RATE).putInt(VoiceHost.SAMPLE_RATE * 2).putShort((short) 2).putShort((short) 16);
        b.putInt(0x61746164).putInt(pcmLittleEndian.length).put(pcmLittleEndian);
        Files.write(file, b.array());
    }
}
