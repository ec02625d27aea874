// Stand-in for the Simple Voice Chat server (host for the imposter mod), written from the mod's callers.
package standin.voice;

import de.maxhenkel.voicechat.api.ForgeVoicechatPlugin;
import de.maxhenkel.voicechat.api.VoicechatApi;
import de.maxhenkel.voicechat.api.VoicechatConnection;
import de.maxhenkel.voicechat.api.VoicechatPlugin;
import de.maxhenkel.voicechat.api.VoicechatServerApi;
import de.maxhenkel.voicechat.api.audiochannel.AudioChannel;
import de.maxhenkel.voicechat.api.audiochannel.AudioPlayer;
import de.maxhenkel.voicechat.api.audiochannel.EntityAudioChannel;
import de.maxhenkel.voicechat.api.events.Event;
import de.maxhenkel.voicechat.api.events.EventRegistration;
import de.maxhenkel.voicechat.api.events.MicrophonePacketEvent;
import de.maxhenkel.voicechat.api.events.VoicechatServerStartedEvent;
import de.maxhenkel.voicechat.api.events.VoicechatServerStoppedEvent;
import de.maxhenkel.voicechat.api.opus.OpusDecoder;
import de.maxhenkel.voicechat.api.opus.OpusEncoder;
import de.maxhenkel.voicechat.api.packets.MicrophonePacket;
import io.github.jaredmdobson.concentus.OpusApplication;
import io.github.jaredmdobson.concentus.OpusException;
import net.minecraft.world.entity.Entity;

import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.function.Supplier;
import java.util.stream.Stream;

/**
 * The voice chat server: finds and runs the plugins, carries microphone frames from /speak to them
 * and plays their audio players on game time (20 ms per frame, 50 ms per tick), writing what each
 * channel plays to {@code <world>/voice_playback/<channel>.wav}.
 */
public final class VoiceHost {
    public static final int SAMPLE_RATE = 48000;
    public static final int FRAME = 960; // 20 ms at 48 kHz
    static final int FRAME_MS = 20;
    static final int TICK_MS = 50;
    private static final String PLUGIN_DESC = "L" + ForgeVoicechatPlugin.class.getName().replace('.', '/') + ";";

    private static final List<VoicechatPlugin> plugins = new ArrayList<>();
    private static final List<Map.Entry<Class<?>, Consumer<?>>> handlers = new ArrayList<>();
    private static final Map<UUID, Speech> speeches = new LinkedHashMap<>();
    private static final List<Playback> playing = new ArrayList<>();
    private static ServerApi server;
    private static Path worldFolder;
    private static long clockMs;

    private VoiceHost() {
    }

    /** Finds the @ForgeVoicechatPlugin classes under every classpath root holding a META-INF/mods.toml. */
    public static void loadPlugins(ClassLoader loader) {
        plugins.clear();
        handlers.clear();
        List<String> names = new ArrayList<>();
        try {
            for (URL url : Collections.list(loader.getResources("META-INF/mods.toml"))) {
                scanRoot(url, names);
            }
        } catch (IOException e) {
            throw new IllegalStateException("voice plugin scan failed", e);
        }
        Collections.sort(names);
        for (String name : names) {
            try {
                Class<?> cls = Class.forName(name, false, loader);
                if (!cls.isAnnotationPresent(ForgeVoicechatPlugin.class) || !VoicechatPlugin.class.isAssignableFrom(cls)) continue;
                VoicechatPlugin plugin = (VoicechatPlugin) cls.getDeclaredConstructor().newInstance();
                plugin.initialize(new Api());
                plugin.registerEvents(VoiceHost::register);
                plugins.add(plugin);
                System.out.println("[voice] plugin " + plugin.getPluginId() + " (" + name + ") initialized");
            } catch (ReflectiveOperationException | LinkageError e) {
                System.out.println("[voice] could not load plugin " + name + ": " + e);
            }
        }
    }

    private static void scanRoot(URL modsToml, List<String> out) throws IOException {
        String s = modsToml.toString();
        s = s.substring(0, s.length() - "META-INF/mods.toml".length());
        if (s.startsWith("jar:")) {
            Path jar = Paths.get(java.net.URI.create(s.substring(4, s.length() - 2)));
            try (FileSystem fs = FileSystems.newFileSystem(jar)) {
                scanTree(fs.getPath("/"), out);
            }
        } else {
            scanTree(Paths.get(java.net.URI.create(s)), out);
        }
    }

    private static void scanTree(Path root, List<String> out) throws IOException {
        try (Stream<Path> files = Files.walk(root)) {
            for (Path p : (Iterable<Path>) files::iterator) {
                String rel = root.relativize(p).toString().replace('\\', '/');
                // Plugins are found when the annotation's type descriptor appears anywhere in a
                // class file's bytes, not through Forge's annotation scan data; the annotation and
                // interface check in loadPlugins then drops classes that only mention it.
                if (rel.endsWith(".class") && !rel.startsWith("META-INF/")
                        && new String(Files.readAllBytes(p), StandardCharsets.ISO_8859_1).contains(PLUGIN_DESC))
                    out.add(rel.substring(0, rel.length() - 6).replace('/', '.'));
            }
        }
    }

    private static <T extends Event> void register(Class<T> type, Consumer<T> handler) {
        handlers.add(Map.entry(type, handler));
    }

    @SuppressWarnings("unchecked")
    static void fire(Event event) {
        for (Map.Entry<Class<?>, Consumer<?>> h : new ArrayList<>(handlers)) {
            if (!h.getKey().isInstance(event)) continue;
            try {
                ((Consumer<Event>) h.getValue()).accept(event);
            } catch (RuntimeException e) {
                System.out.println("[voice] plugin event handler failed: " + e);
                e.printStackTrace(System.out);
            }
        }
    }

    public static List<VoicechatPlugin> plugins() {
        return Collections.unmodifiableList(plugins);
    }

    /** The game server has started; playback WAVs go under worldFolder/voice_playback. */
    public static void serverStarted(Path world) {
        worldFolder = world;
        clockMs = 0;
        server = new ServerApi();
        ServerApi api = server;
        fire((VoicechatServerStartedEvent) () -> api);
        System.out.println("[voice] voice chat server started");
    }

    public static void serverStopped() {
        if (server == null) return;
        ServerApi api = server;
        fire((VoicechatServerStoppedEvent) () -> api);
        for (Playback p : new ArrayList<>(playing)) p.stopPlaying();
        speeches.clear();
        server = null;
        System.out.println("[voice] voice chat server stopped");
    }

    public static boolean running() {
        return server != null;
    }

    static long clock() {
        return clockMs;
    }

    static Path playbackFolder() {
        return worldFolder.resolve("voice_playback");
    }

    static void started(Playback p) {
        playing.add(p);
    }

    static void finished(Playback p) {
        playing.remove(p);
    }

    /** Called by the host once per server tick: 50 ms of game time pass. */
    public static void tick() {
        if (server == null) return;
        clockMs += TICK_MS;
        for (Speech s : new ArrayList<>(speeches.values())) {
            if (s.player.m_213877_()) s.frames.clear(); // the speaker has left
            while (!s.frames.isEmpty() && s.startMs + (s.sent + 1) * FRAME_MS <= clockMs) {
                byte[] frame = s.frames.poll();
                s.sent++;
                // Microphone packets here come from WAV frames queued by speak, paced at one per
                // 20 ms of game time, rather than from a client's microphone.
                fire(new MicEvent(server, s.connection, () -> frame));
            }
            if (s.frames.isEmpty()) speeches.remove(s.player.m_20148_());
        }
        // Audio players advance here on the game clock, one 50 ms tick at a time, unlike Simple
        // Voice Chat, which paces them in real time on a thread of its own.
        for (Playback p : new ArrayList<>(playing)) p.pump();
    }

    /**
     * The player talks into the voice chat: the WAV (16-bit mono 48 kHz) is cut into 20 ms frames,
     * Opus-encoded and sent as microphone packets over the following ticks. Returns a feedback line.
     */
    public static String speak(net.minecraft.server.level.ServerPlayer player, Path wav) throws IOException {
        if (server == null) throw new IllegalStateException("voice chat server is not running");
        short[] pcm = Wav.read(wav);
        Speech s = speeches.get(player.m_20148_());
        if (s == null) {
            s = new Speech(player, clockMs);
            speeches.put(player.m_20148_(), s);
        }
        Encoder encoder = new Encoder();
        int frames = 0;
        for (int off = 0; off < pcm.length; off += FRAME) {
            s.frames.add(encoder.encode(Arrays.copyOfRange(pcm, off, off + FRAME)));
            frames++;
        }
        encoder.close();
        return String.format("%s speaks %s: %d samples, %d Opus frames (%.2f s)",
                player.m_5446_().getString(), wav.getFileName(), pcm.length, frames, frames * FRAME_MS / 1000.0);
    }

    // ---- the API objects handed to plugins ----

    static class Api implements VoicechatApi {
        @Override
        public OpusEncoder createEncoder() {
            return new Encoder();
        }

        @Override
        public OpusDecoder createDecoder() {
            return new Decoder();
        }

        @Override
        public de.maxhenkel.voicechat.api.Entity fromEntity(Object entity) {
            if (entity instanceof net.minecraft.server.level.ServerPlayer p) return new PlayerRef(p);
            if (entity instanceof Entity e) return new EntityRef(e);
            throw new IllegalArgumentException("not an entity: " + entity);
        }
    }

    static final class ServerApi extends Api implements VoicechatServerApi {
        @Override
        public EntityAudioChannel createEntityAudioChannel(UUID channelId, de.maxhenkel.voicechat.api.Entity entity) {
            Entity mc = entity instanceof EntityRef r ? r.entity() : entity instanceof PlayerRef p ? p.entity() : null;
            return mc == null ? null : new Channel(channelId, mc);
        }

        @Override
        public AudioPlayer createAudioPlayer(AudioChannel channel, OpusEncoder encoder, Supplier<short[]> audioSupplier) {
            if (!(channel instanceof Channel c)) throw new IllegalArgumentException("unknown audio channel");
            // No audio reaches any player here: Playback decodes each frame and saves the result
            // to a WAV file, where Simple Voice Chat would send the frames to players near the
            // channel's entity.
            return new Playback(c, encoder, audioSupplier);
        }
    }

    record EntityRef(Entity entity) implements de.maxhenkel.voicechat.api.Entity {
        @Override
        public UUID getUuid() {
            return entity.m_20148_();
        }
    }

    record PlayerRef(net.minecraft.server.level.ServerPlayer entity) implements de.maxhenkel.voicechat.api.ServerPlayer {
        @Override
        public UUID getUuid() {
            return entity.m_20148_();
        }
    }

    static final class Channel implements EntityAudioChannel {
        final UUID id;
        final Entity entity;
        float distance = 48.0f;

        Channel(UUID id, Entity entity) {
            this.id = id;
            this.entity = entity;
        }

        @Override
        public void setDistance(float distance) {
            // The distance is stored but nothing in this stub reads it, whereas Simple Voice Chat
            // uses it as the range within which players hear the channel.
            this.distance = distance;
        }
    }

    record MicEvent(VoicechatServerApi getVoicechat, VoicechatConnection getSenderConnection,
                    MicrophonePacket getPacket) implements MicrophonePacketEvent {
    }

    static final class Speech {
        final net.minecraft.server.level.ServerPlayer player;
        final VoicechatConnection connection;
        final ArrayDeque<byte[]> frames = new ArrayDeque<>();
        final long startMs;
        long sent;

        Speech(net.minecraft.server.level.ServerPlayer player, long startMs) {
            this.player = player;
            PlayerRef ref = new PlayerRef(player);
            this.connection = () -> ref;
            this.startMs = startMs;
        }
    }

    // ---- Opus through Concentus ----

    static final class Encoder implements OpusEncoder {
        private io.github.jaredmdobson.concentus.OpusEncoder opus;
        private final byte[] buffer = new byte[1500];

        Encoder() {
            try {
                opus = new io.github.jaredmdobson.concentus.OpusEncoder(SAMPLE_RATE, 1, OpusApplication.OPUS_APPLICATION_VOIP);
            } catch (OpusException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public byte[] encode(short[] rawAudio) {
            if (opus == null) throw new IllegalStateException("encoder is closed");
            try {
                int n = opus.encode(rawAudio, 0, rawAudio.length, buffer, 0, buffer.length);
                return Arrays.copyOf(buffer, n);
            } catch (OpusException e) {
                throw new IllegalArgumentException("opus encode failed: " + e.getMessage(), e);
            }
        }

        @Override
        public void close() {
            opus = null;
        }
    }

    static final class Decoder implements OpusDecoder {
        private io.github.jaredmdobson.concentus.OpusDecoder opus;
        private final short[] buffer = new short[SAMPLE_RATE * 120 / 1000];

        Decoder() {
            try {
                opus = new io.github.jaredmdobson.concentus.OpusDecoder(SAMPLE_RATE, 1);
            } catch (OpusException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public short[] decode(byte[] data) {
            if (opus == null) throw new IllegalStateException("decoder is closed");
            try {
                int n = data == null || data.length == 0
                        ? opus.decode(null, 0, 0, buffer, 0, FRAME, false)
                        : opus.decode(data, 0, data.length, buffer, 0, buffer.length, false);
                return Arrays.copyOf(buffer, n);
            } catch (OpusException e) {
                throw new IllegalArgumentException("opus decode failed: " + e.getMessage(), e);
            }
        }

        @Override
        public void close() {
            opus = null;
        }
    }
}
