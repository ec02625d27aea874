/*
 * Saves lists of 16-bit sample frames as WAV files in a per-player folder inside the world
 * directory. exportToWav counts the samples and fills one little-endian buffer with a 44-byte
 * header followed by the samples. It then creates the folder and writes the buffer as
 * fragment_<index>.wav.
 */
package net.mcreator.imposter.voice;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import net.mcreator.imposter.ImposterMod;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.storage.LevelResource;

/**
 * Writes decoded voice fragments as WAV files (16-bit mono PCM at the voice chat's 48 kHz) under
 * the world's imposter_voice_exports/<uuid> folder.
 */
public final class VoiceOggExporter {
    private static final int SAMPLE_RATE = 48000;

    private VoiceOggExporter() {
    }

    public static Path getVoiceDir(ServerLevel level, UUID playerUuid) {
        return level.m_7654_().m_129843_(LevelResource.f_78182_).toAbsolutePath().resolve("imposter_voice_exports")
                .resolve(playerUuid.toString());
    }

    /** Returns the written file, or null when there is nothing to write or the write fails. */
    public static Path exportToWav(ServerLevel level, UUID playerUuid, int index, List<short[]> pcm) {
        int samples = 0;
        for (short[] frame : pcm)
            samples += frame.length;
        if (samples == 0)
            return null;
        // For example, 48000 samples (one second) give a 96000-byte data chunk, a RIFF size of
        // 96036 and a 96044-byte file.
        ByteBuffer wav = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes()).putInt(36 + samples * 2).put("WAVE".getBytes());
        // The fmt chunk is 16 bytes long and holds format 1 (PCM), one channel, 48000 Hz, 96000
        // bytes per second (two per sample), and a 2-byte block of 16 bits.
        wav.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1).putInt(SAMPLE_RATE).putInt(SAMPLE_RATE * 2)
                .putShort((short) 2).putShort((short) 16);
        wav.put("data".getBytes()).putInt(samples * 2);
        for (short[] frame : pcm)
            for (short sample : frame)
                wav.putShort(sample);
        try {
            Path dir = getVoiceDir(level, playerUuid);
            Files.createDirectories(dir);
            // Files.write creates or truncates the file, so exporting the same index again
            // replaces the earlier file.
            Path file = dir.resolve("fragment_" + index + ".wav");
            Files.write(file, wav.array());
            return file;
        } catch (IOException e) {
            ImposterMod.LOGGER.error("[VOICE] Could not export fragment {}", index, e);
            return null;
        }
    }
}
