/*
 * Stores recorded voice frames as fragment files under a per-player folder in the world directory
 * and reads them back. saveFragments splits a frame list into randomly sized chunks and hands each
 * to saveFragment. saveFragment writes a count-prefixed binary file and then trims the folder to
 * the newest 50 fragments. Readers list the ".opus" files sorted by name and parse them with
 * readFragment, which gives an empty list for any malformed or unreadable file. Fragment names
 * start with the current time in milliseconds followed by a counter, so name order puts older
 * saves first.
 */
package net.mcreator.imposter.voice;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Stream;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.storage.LevelResource;

public final class PlayerVoiceFolderStorage {
    private static final int MAX_FRAGMENTS_PER_PLAYER = 50;
    private static final int MAX_FRAMES_PER_FRAGMENT = 1500;
    private static final int MIN_RANDOM_FRAGMENT_FRAMES = 40;
    private static final int MAX_RANDOM_FRAGMENT_FRAMES = 300;
    private static final int MAX_FRAME_BYTES = 4096;
    /**
     * Shared counter appended to fragment names, so two saves in the same millisecond still get
     * distinct names.
     */
    private static final AtomicLong SEQUENCE = new AtomicLong();

    private PlayerVoiceFolderStorage() {
    }

    public static Path getPlayerVoiceDir(ServerLevel level, UUID playerUuid) {
        return level.m_7654_().m_129843_(LevelResource.f_78182_).toAbsolutePath().resolve("imposter_voices")
                .resolve(playerUuid.toString());
    }

    public static Path saveFragment(ServerLevel level, UUID playerUuid, List<byte[]> frames) {
        if (frames == null || frames.isEmpty()) {
            return null;
        }

        // Longer inputs keep only their last 1500 frames: for example, 1600 frames keep indices
        // 100 to 1599. Both branches copy into a new list.
        List<byte[]> capped = frames.size() > MAX_FRAMES_PER_FRAGMENT
                ? new ArrayList<>(frames.subList(frames.size() - MAX_FRAMES_PER_FRAGMENT, frames.size()))
                : new ArrayList<>(frames);

        List<byte[]> validFrames = new ArrayList<>(capped.size());
        for (byte[] frame : capped) {
            // Null, empty and over-4096-byte frames are dropped one by one rather than failing the
            // whole save, matching the bounds readFragment enforces.
            if (frame != null && frame.length > 0 && frame.length <= MAX_FRAME_BYTES) {
                validFrames.add(frame);
            }
        }

        if (validFrames.isEmpty()) {
            return null;
        }

        Path directory = getPlayerVoiceDir(level, playerUuid);
        try {
            Files.createDirectories(directory);
            Path file = directory.resolve(
                    "fragment_" + System.currentTimeMillis() + String.format("_%09d", SEQUENCE.incrementAndGet()) + ".opus");

            // CREATE_NEW makes an existing name throw, which is caught below and turned into a
            // null result instead of overwriting. The layout is a big-endian frame count, then a
            // length and the bytes for each frame.
            try (DataOutputStream out = new DataOutputStream(Files.newOutputStream(file, StandardOpenOption.CREATE_NEW))) {
                out.writeInt(validFrames.size());
                for (byte[] frame : validFrames) {
                    out.writeInt(frame.length);
                    out.write(frame);
                }
            }

            // Trimming runs only after a successful write, so the new file counts toward the limit
            // of 50.
            trimOldFragments(directory);
            return file;
        } catch (IOException e) {
            System.err.println("[VOICE] Failed to save player fragment: " + e.getMessage());
            return null;
        }
    }

    public static int saveFragments(ServerLevel level, UUID playerUuid, List<byte[]> frames) {
        if (frames == null || frames.isEmpty()) {
            return 0;
        }

        int saved = 0;
        for (int start = 0; start < frames.size();) {
            int remaining = frames.size() - start;
            // Example: with 330 frames left, a draw of 300 would leave a 30-frame tail, so the
            // check below makes it one 330-frame chunk. A draw of 200 leaves 130 frames for the
            // next pass.
            int length = remaining <= MAX_RANDOM_FRAGMENT_FRAMES
                    ? remaining
                    : ThreadLocalRandom.current().nextInt(MIN_RANDOM_FRAGMENT_FRAMES, MAX_RANDOM_FRAGMENT_FRAMES + 1);
            // Merge a too-short tail into the current fragment
            if (remaining - length > 0 && remaining - length < MIN_RANDOM_FRAGMENT_FRAMES) {
                length = remaining;
            }

            // A failed chunk is not retried, but its frames are still consumed. The returned count
            // can therefore be lower than the number of chunks.
            if (saveFragment(level, playerUuid, frames.subList(start, start + length)) != null) {
                saved++;
            }
            start += length;
        }
        return saved;
    }

    public static List<byte[]> getRandomFragment(ServerLevel level, UUID playerUuid) {
        List<Path> files = listFiles(level, playerUuid);
        if (files.isEmpty()) {
            return Collections.emptyList();
        }
        // Picks a fragment with the level's random source, giving an index from 0 to size minus
        // one.
        Path file = files.get(level.f_46441_.m_188503_(files.size()));
        return readFragment(file);
    }

    public static List<List<byte[]>> getAllFragments(ServerLevel level, UUID playerUuid) {
        List<List<byte[]>> fragments = new ArrayList<>();
        for (Path file : listFiles(level, playerUuid)) {
            List<byte[]> frames = readFragment(file);
            if (!frames.isEmpty()) {
                fragments.add(frames);
            }
        }
        return fragments;
    }

    private static List<byte[]> readFragment(Path file) {
        try (DataInputStream in = new DataInputStream(Files.newInputStream(file))) {
            int frameCount = in.readInt();
            // Counts outside 1 to 1500 discard the whole file rather than returning part of it.
            // Frame lengths below get the same treatment.
            if (frameCount <= 0 || frameCount > MAX_FRAMES_PER_FRAGMENT) {
                return Collections.emptyList();
            }

            List<byte[]> frames = new ArrayList<>(frameCount);
            for (int i = 0; i < frameCount; i++) {
                int length = in.readInt();
                if (length <= 0 || length > MAX_FRAME_BYTES) {
                    return Collections.emptyList();
                }
                byte[] frame = new byte[length];
                in.readFully(frame);
                frames.add(frame);
            }
            return frames;
        } catch (IOException e) {
            // A truncated file makes readFully or readInt throw EOFException, an IOException, so
            // it also yields an empty list.
            return Collections.emptyList();
        }
    }

    public static boolean hasFragments(ServerLevel level, UUID playerUuid) {
        return !listFiles(level, playerUuid).isEmpty();
    }

    public static List<UUID> listPlayers(ServerLevel level) {
        Path root = level.m_7654_().m_129843_(LevelResource.f_78182_).toAbsolutePath().resolve("imposter_voices");
        if (!Files.isDirectory(root)) {
            return Collections.emptyList();
        }
        try (Stream<Path> stream = Files.list(root)) {
            List<UUID> players = new ArrayList<>();
            // Entries whose folder names are not valid UUIDs are skipped by the empty catch below.
            stream.filter(Files::isDirectory).forEach(path -> {
                try {
                    players.add(UUID.fromString(path.getFileName().toString()));
                } catch (IllegalArgumentException ignored) {
                }
            });
            return players;
        } catch (IOException e) {
            return Collections.emptyList();
        }
    }

    private static List<Path> listFiles(ServerLevel level, UUID playerUuid) {
        if (playerUuid == null) {
            return Collections.emptyList();
        }
        Path directory = getPlayerVoiceDir(level, playerUuid);
        if (!Files.isDirectory(directory)) {
            return Collections.emptyList();
        }
        try (Stream<Path> stream = Files.list(directory)) {
            // Only ".opus" entries count. A null UUID, a missing folder or a listing error gives
            // an empty list, so callers never get null.
            return stream.filter(path -> path.getFileName().toString().endsWith(".opus")).sorted().toList();
        } catch (IOException e) {
            return Collections.emptyList();
        }
    }

    // Deletes the oldest fragments so that at most MAX_FRAGMENTS_PER_PLAYER remain
    private static void trimOldFragments(Path directory) throws IOException {
        List<Path> files;
        try (Stream<Path> stream = Files.list(directory)) {
            files = stream.filter(path -> path.getFileName().toString().endsWith(".opus")).sorted().toList();
        }
        // Example: 53 files delete the first three in name order. Zero or a negative value deletes
        // nothing.
        int toDelete = files.size() - MAX_FRAGMENTS_PER_PLAYER;
        for (int i = 0; i < toDelete; i++) {
            Files.deleteIfExists(files.get(i));
        }
    }
}
