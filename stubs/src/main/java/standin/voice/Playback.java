// Stand-in for the Simple Voice Chat server (host for the imposter mod), written from the mod's callers.
package standin.voice;

import de.maxhenkel.voicechat.api.audiochannel.AudioPlayer;
import de.maxhenkel.voicechat.api.opus.OpusEncoder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.function.Supplier;

/**
 * An audio player on an entity channel: pulls one frame per 20 ms of game time from its source,
 * sends it through the given Opus encoder, decodes it as a listener would hear it and keeps that
 * audio; on stop (or when the source runs dry) the audio is written to the channel's WAV file.
 */
final class Playback implements AudioPlayer {
    private final VoiceHost.Channel channel;
    private final OpusEncoder encoder;
    private final Supplier<short[]> source;
    private final VoiceHost.Decoder listener = new VoiceHost.Decoder();
    private final ByteArrayOutputStream heard = new ByteArrayOutputStream();
    private Runnable onStopped;
    private boolean playing, finished;
    private long startMs, frames;

    Playback(VoiceHost.Channel channel, OpusEncoder encoder, Supplier<short[]> source) {
        this.channel = channel;
        this.encoder = encoder;
        this.source = source;
    }

    @Override
    public void startPlaying() {
        if (playing || finished) return;
        playing = true;
        startMs = VoiceHost.clock();
        VoiceHost.started(this);
        System.out.println("[voice] channel " + channel.id + " playing for entity " + channel.entity.m_19879_());
    }

    @Override
    public void setOnStopped(Runnable onStopped) {
        this.onStopped = onStopped;
    }

    void pump() {
        while (playing && startMs + (frames + 1) * VoiceHost.FRAME_MS <= VoiceHost.clock()) {
            short[] frame = source.get();
            if (frame == null) {
                stopPlaying();
                return;
            }
            frames++;
            for (int off = 0; off < frame.length; off += VoiceHost.FRAME) {
                short[] chunk = Arrays.copyOfRange(frame, off, off + VoiceHost.FRAME);
                for (short s : listener.decode(encoder.encode(chunk))) {
                    heard.write(s);
                    heard.write(s >> 8);
                }
            }
        }
    }

    @Override
    public void stopPlaying() {
        if (!playing) return;
        playing = false;
        finished = true;
        VoiceHost.finished(this);
        listener.close();
        Path file = VoiceHost.playbackFolder().resolve(channel.id + ".wav");
        try {
            Wav.write(file, heard.toByteArray());
            System.out.println("[voice] wrote " + file + " (" + heard.size() / 2 + " samples)");
        } catch (IOException e) {
            System.out.println("[voice] could not write " + file + ": " + e);
        }
        if (onStopped != null) onStopped.run();
    }
}
