/*
 * Stores voice recordings keyed by imposter UUID as saved data of the level passed to get. Each
 * record keeps the player UUID from its latest recording and up to ten frame lists. addFragment
 * caps the frames, appends and evicts the oldest fragments per imposter. Saving writes each record
 * under its UUID string with numbered fragment keys and a count. load accepts either this layout
 * or an older one with a single "frames" list, under an "imposters" or "recordings" root. Lookups
 * return empty lists, zero or Optional.empty for unknown imposters, and saveVoice and loadVoice
 * delegate to addFragment and getRandomFragment.
 */
package net.mcreator.imposter.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Random;
import java.util.UUID;

import net.minecraft.nbt.ByteArrayTag;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

public class ImposterVoiceSaveData extends SavedData {

    private static final String DATA_NAME = "imposter_voice_recordings";
    /**
     * Per-imposter cap, not a global one; each imposter keeps its own ten newest fragments.
     */
    private static final int MAX_FRAGMENTS = 10;
    /**
     * A fragment of 150 frames keeps only the last 100, indices 50 to 149.
     */
    private static final int MAX_FRAMES_PER_FRAGMENT = 100;

    // HashMap para cada imp almacene múltiples fragmentos
    private final Map<UUID, VoiceRecord> recordings = new HashMap<>();

    /**
     * playerUUID is not final because addFragment overwrites it with the player from each newer
     * recording.
     */
    public static class VoiceRecord {
        public UUID playerUUID;
        public final List<List<byte[]>> fragments;

        public VoiceRecord(UUID playerUUID) {
            this.playerUUID = playerUUID;
            this.fragments = new ArrayList<>();
        }
    }

    /**
     * Uses the storage of the level passed in, not the overworld's, so recordings made in one
     * level are not found through another.
     */
    public static ImposterVoiceSaveData get(ServerLevel level) {
        return level.m_8895_().m_164861_(
                ImposterVoiceSaveData::load,
                ImposterVoiceSaveData::new,
                DATA_NAME
        );
    }

    /**
     * fragment_count is written so load knows how many numbered keys to read. Record order follows
     * HashMap iteration, but fragment order inside a record is kept.
     */
    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        CompoundTag impostersTag = new CompoundTag();

        for (Map.Entry<UUID, VoiceRecord> entry : recordings.entrySet()) {
            UUID imposterUUID = entry.getKey();
            VoiceRecord record = entry.getValue();

            CompoundTag recordTag = new CompoundTag();
            recordTag.m_128359_("player_uuid", record.playerUUID.toString());
            recordTag.m_128405_("fragment_count", record.fragments.size());

            for (int i = 0; i < record.fragments.size(); i++) {
                ListTag frameList = new ListTag();
                for (byte[] frame : record.fragments.get(i)) {
                    frameList.add(new ByteArrayTag(frame));
                }
                recordTag.m_128365_("fragment_" + i, frameList);
            }

            impostersTag.m_128365_(imposterUUID.toString(), recordTag);
        }

        tag.m_128365_("imposters", impostersTag);
        System.out.println("💾 [SAVE DATA] Saved voice data for " + recordings.size() + " imposters");
        return tag;
    }

    public static ImposterVoiceSaveData load(CompoundTag tag) {
        ImposterVoiceSaveData data = new ImposterVoiceSaveData();

        // "imposters" wins when both roots exist; with neither present, an empty instance is
        // returned.
        CompoundTag impostersTag = tag.m_128441_("imposters") ? tag.m_128469_("imposters") :
                tag.m_128441_("recordings") ? tag.m_128469_("recordings") : null;

        if (impostersTag == null) return data;

        for (String uuidStr : impostersTag.m_128431_()) {
            // Only IllegalArgumentException is caught, as thrown by UUID.fromString on the key or
            // player_uuid; one bad entry is skipped and the rest still load.
            try {
                UUID imposterUUID = UUID.fromString(uuidStr);
                CompoundTag recordTag = impostersTag.m_128469_(uuidStr);

                UUID playerUUID = UUID.fromString(recordTag.m_128461_("player_uuid"));
                VoiceRecord record = new VoiceRecord(playerUUID);

                //COMPATIBILIDAD CON SISTEMA VIEJO (fragmento único)
                int fragmentCount = recordTag.m_128451_("fragment_count");

                // Old single-fragment format: no count of fragments but a "frames" list, which
                // becomes the only fragment.
                if (fragmentCount == 0 && recordTag.m_128441_("frames")) {
                    // Formato VIEJO: un solo fragmento en "frames"
                    List<byte[]> frames = loadFrameList(recordTag.m_128437_("frames", 7));
                    if (!frames.isEmpty()) {
                        record.fragments.add(frames);
                    }
                } else {
                    // Formato NUEVO: múltiples fragmentos
                    for (int i = 0; i < fragmentCount; i++) {
                        ListTag frameList = recordTag.m_128437_("fragment_" + i, 7);
                        List<byte[]> frames = loadFrameList(frameList);
                        // Empty lists are skipped, so indices close up; if fragment_1 is empty,
                        // fragment_2 is loaded as index 1.
                        if (!frames.isEmpty()) {
                            record.fragments.add(frames);
                        }
                    }
                }

                // Records left with no fragments are not kept, so a present record always has at
                // least one fragment after load.
                if (!record.fragments.isEmpty()) {
                    data.recordings.put(imposterUUID, record);
                }

            } catch (IllegalArgumentException e) {
                System.out.println("⚠️ [SAVE DATA] Skipped invalid entry: " + uuidStr);
            }
        }

        System.out.println("📂 [SAVE DATA] Loaded voice data for " + data.recordings.size() + " imposters");
        return data;
    }

    /**
     * Non-byte-array entries are ignored rather than rejected.
     */
    private static List<byte[]> loadFrameList(ListTag listTag) {
        List<byte[]> frames = new ArrayList<>();
        for (int i = 0; i < listTag.size(); i++) {
            Tag frameTag = listTag.get(i);
            if (frameTag instanceof ByteArrayTag byteArrayTag) {
                frames.add(byteArrayTag.m_128227_());
            }
        }
        return frames;
    }

    /**
     * Argument order is imposter then player, the reverse of GlobalVoiceStorage.addFragment. Null
     * or empty frames are ignored, and the input is copied before storing.
     */
    public void addFragment(UUID imposterUUID, UUID playerUUID, List<byte[]> frames) {
        if (frames == null || frames.isEmpty()) return;

        List<byte[]> cappedFrames = frames.size() > MAX_FRAMES_PER_FRAGMENT
                ? new ArrayList<>(frames.subList(frames.size() - MAX_FRAMES_PER_FRAGMENT, frames.size()))
                : new ArrayList<>(frames);

        VoiceRecord record = recordings.computeIfAbsent(imposterUUID, k -> new VoiceRecord(playerUUID));
        // Overwritten even for an existing record, so getPlayerUUID reports the player from the
        // latest call.
        record.playerUUID = playerUUID;

        record.fragments.add(cappedFrames);

        // Eliminar fragmentos más antiguos
        while (record.fragments.size() > MAX_FRAGMENTS) {
            // Appending at the end keeps index 0 as the oldest; one addition past the cap removes
            // exactly one fragment.
            record.fragments.remove(0);
        }

        this.m_77762_();
        System.out.println("💾 [SAVE DATA] Added fragment #" + (record.fragments.size() - 1) +
                " (" + cappedFrames.size() + " frames) for imposter " + imposterUUID);
    }

    /**
     * Same as addFragment; each call adds a fragment rather than replacing earlier ones.
     */
    public void saveVoice(UUID imposterUUID, UUID playerUUID, List<byte[]> frames) {
        addFragment(imposterUUID, playerUUID, frames);
    }

    // MÉTODOS PARA ACCEDER A FRAGMENTOS

    public List<List<byte[]>> getAllFragments(UUID imposterUUID) {
        VoiceRecord record = recordings.get(imposterUUID);
        // A read-only view of the live list, or an immutable empty list for an unknown imposter.
        return record != null ? Collections.unmodifiableList(record.fragments) : Collections.emptyList();
    }

    /**
     * An unknown imposter or out-of-range index gives an empty list rather than null; a found
     * fragment is returned as stored, not copied.
     */
    public List<byte[]> getFragment(UUID imposterUUID, int index) {
        VoiceRecord record = recordings.get(imposterUUID);
        if (record == null || index < 0 || index >= record.fragments.size()) {
            return Collections.emptyList();
        }
        return record.fragments.get(index);
    }

    public List<byte[]> getRandomFragment(UUID imposterUUID) {
        VoiceRecord record = recordings.get(imposterUUID);
        if (record == null || record.fragments.isEmpty()) {
            return Collections.emptyList();
        }

        // A uniform pick among the imposter's fragments, guarded above so nextInt never receives
        // zero.
        Random random = new Random();
        int index = random.nextInt(record.fragments.size());
        return record.fragments.get(index);
    }

    /**
     * Returns a random stored fragment, so repeated calls for the same imposter can return
     * different audio.
     */
    public List<byte[]> loadVoice(UUID imposterUUID) {
        return getRandomFragment(imposterUUID);
    }

    public Optional<UUID> getPlayerUUID(UUID imposterUUID) {
        VoiceRecord record = recordings.get(imposterUUID);
        return record != null ? Optional.of(record.playerUUID) : Optional.empty();
    }

    /**
     * Checks emptiness as well as presence, though load and addFragment only keep records with
     * fragments.
     */
    public boolean hasVoice(UUID imposterUUID) {
        VoiceRecord record = recordings.get(imposterUUID);
        return record != null && !record.fragments.isEmpty();
    }

    public int getFragmentCount(UUID imposterUUID) {
        VoiceRecord record = recordings.get(imposterUUID);
        return record != null ? record.fragments.size() : 0;
    }

    /**
     * Only marks the data as changed when a record was actually removed.
     */
    public void removeVoice(UUID imposterUUID) {
        if (recordings.remove(imposterUUID) != null) {
            this.m_77762_();
            System.out.println("🧹 [SAVE DATA] Removed voice for imposter " + imposterUUID);
        }
    }
}
