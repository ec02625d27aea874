/*
 * Keeps one server-wide, capped list of recorded voice fragments and stores it as named saved
 * data. Each fragment holds byte-array frames plus the UUIDs of the player it belongs to and of
 * who recorded it. get always resolves through the overworld, so callers from any dimension share
 * one instance. addFragment trims oversized input and evicts the oldest fragments. Saving and load
 * convert the list to and from a tag list in the same order, and the remaining methods query it by
 * index, at random or by player.
 */
package net.mcreator.imposter.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import net.minecraft.nbt.ByteArrayTag;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

public class GlobalVoiceStorage extends SavedData {

    private static final String DATA_NAME = "imposter_voice_global";
    /**
     * Cap on stored fragments across all players; with 50 stored, adding one more evicts index 0,
     * the oldest.
     */
    private static final int MAX_TOTAL_FRAGMENTS = 50;
    /**
     * Longer inputs keep only their last 1500 frames, so 2000 frames keep indices 500 to 1999.
     */
    private static final int MAX_FRAMES_PER_FRAGMENT = 1500;

    // LISTA DE fragmentos (permite múltiples fragmentos)
    private final List<VoiceFragment> fragments = new ArrayList<>();

    /**
     * The fields are final, but the frames list is not wrapped, so anyone holding a fragment from
     * getFragment can still change its frames.
     */
    public static class VoiceFragment {
        public final UUID playerUUID;
        public final UUID imposterUUID; // Quién grabó este fragmento
        public final List<byte[]> frames;

        public VoiceFragment(UUID playerUUID, UUID imposterUUID, List<byte[]> frames) {
            this.playerUUID = playerUUID;
            this.imposterUUID = imposterUUID;
            this.frames = frames;
        }
    }

    /**
     * Always reads the overworld's storage rather than the given level's, so every dimension sees
     * the same fragments; load is the reader and the constructor the factory for a first use.
     */
    public static GlobalVoiceStorage get(ServerLevel level) {
        MinecraftServer server = level.m_7654_();
        ServerLevel overworld = server.m_129783_();

        return overworld.m_8895_().m_164861_(
                GlobalVoiceStorage::load,
                GlobalVoiceStorage::new,
                DATA_NAME
        );
    }

    /**
     * Writes fragments in list order, so load rebuilds them oldest first and the eviction order
     * survives a restart.
     */
    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag list = new ListTag();

        for (VoiceFragment frag : fragments) {
            CompoundTag fragTag = new CompoundTag();
            fragTag.m_128359_("player_uuid", frag.playerUUID.toString());
            fragTag.m_128359_("recorded_by", frag.imposterUUID.toString());

            ListTag frameList = new ListTag();
            for (byte[] frame : frag.frames) {
                frameList.add(new ByteArrayTag(frame));
            }

            fragTag.m_128365_("frames", frameList);
            list.add(fragTag);
        }

        tag.m_128365_("fragments", list);

        System.out.println("💾 [GLOBAL VOICE] Saved " + fragments.size() + " fragments");
        return tag;
    }

    /**
     * Does not re-apply the caps; it keeps whatever count and frame lengths were saved.
     */
    public static GlobalVoiceStorage load(CompoundTag tag) {
        GlobalVoiceStorage storage = new GlobalVoiceStorage();

        ListTag list = tag.m_128437_("fragments", 10);

        for (int i = 0; i < list.size(); i++) {
            CompoundTag fragTag = list.m_128728_(i);

            try {
                // A malformed UUID string throws here and the catch below skips only this
                // fragment.
                UUID playerUUID = UUID.fromString(fragTag.m_128461_("player_uuid"));
                UUID imposterUUID = UUID.fromString(fragTag.m_128461_("recorded_by"));

                ListTag frameList = fragTag.m_128437_("frames", 7);
                List<byte[]> frames = new ArrayList<>();

                for (int j = 0; j < frameList.size(); j++) {
                    Tag frameTag = frameList.get(j);
                    // Entries that are not byte arrays are dropped silently rather than failing
                    // the fragment.
                    if (frameTag instanceof ByteArrayTag byteArrayTag) {
                        frames.add(byteArrayTag.m_128227_());
                    }
                }

                // Fragments with no usable frames are discarded, matching addFragment, which
                // refuses empty input.
                if (!frames.isEmpty()) {
                    storage.fragments.add(new VoiceFragment(playerUUID, imposterUUID, frames));
                }
            } catch (Exception e) {
                System.out.println("⚠️ [GLOBAL VOICE] Skipped corrupt fragment: " + e.getMessage());
            }
        }

        System.out.println("📂 [GLOBAL VOICE] Loaded " + storage.fragments.size() + " fragments");
        return storage;
    }

    /**
     * Null or empty input is ignored. The frames are copied, so later changes to the caller's list
     * do not reach the stored fragment.
     */
    public void addFragment(UUID playerUUID, UUID imposterUUID, List<byte[]> frames) {
        if (frames == null || frames.isEmpty()) return;

        List<byte[]> cappedFrames = frames.size() > MAX_FRAMES_PER_FRAGMENT
                ? new ArrayList<>(frames.subList(frames.size() - MAX_FRAMES_PER_FRAGMENT, frames.size()))
                : new ArrayList<>(frames);

        fragments.add(new VoiceFragment(playerUUID, imposterUUID, cappedFrames));

        // Eliminar fragmentos más antiguos
        while (fragments.size() > MAX_TOTAL_FRAGMENTS) {
            // New fragments are appended at the end, so index 0 is always the oldest.
            fragments.remove(0);
        }

        this.m_77762_();
        // The logged index is the new fragment's position after eviction, so it stays at 49 once
        // the cap is reached.
        System.out.println("💾 [GLOBAL VOICE] Added fragment #" + (fragments.size() - 1) +
                " from player " + playerUUID + " (" + cappedFrames.size() + " frames) | Total: " + fragments.size());
    }

    // MÉTODOS PARA OBTENER FRAGMENTOS

    public List<VoiceFragment> getAllFragments() {
        // Read-only view of the live list, so later additions and evictions show through it.
        return Collections.unmodifiableList(fragments);
    }

    /**
     * Out-of-range indices return null instead of throwing.
     */
    public VoiceFragment getFragment(int index) {
        if (index < 0 || index >= fragments.size()) return null;
        return fragments.get(index);
    }

    public VoiceFragment getRandomFragment() {
        if (fragments.isEmpty()) return null;

        // Uniform pick over all fragments; the empty check above avoids nextInt(0), which would
        // throw.
        Random random = new Random();
        return fragments.get(random.nextInt(fragments.size()));
    }

    public int size() {
        return fragments.size();
    }

    public boolean hasFragments() {
        return !fragments.isEmpty();
    }

    // MÉTODOS PARA FILTRAR POR JUGADOR (de todos los fragmentos mezclados)

    public List<VoiceFragment> getFragmentsByPlayer(UUID playerUUID) {
        // Linear scan that keeps storage order; the returned list is new and can be changed
        // freely.
        List<VoiceFragment> result = new ArrayList<>();
        for (VoiceFragment frag : fragments) {
            if (frag.playerUUID.equals(playerUUID)) {
                result.add(frag);
            }
        }
        return result;
    }

    /**
     * Returns null when the player has no fragments.
     */
    public VoiceFragment getRandomFragmentByPlayer(UUID playerUUID) {
        List<VoiceFragment> playerFragments = getFragmentsByPlayer(playerUUID);
        if (playerFragments.isEmpty()) return null;

        Random random = new Random();
        return playerFragments.get(random.nextInt(playerFragments.size()));
    }

    /**
     * Stops at the first match without building a list.
     */
    public boolean hasFragmentsForPlayer(UUID playerUUID) {
        for (VoiceFragment frag : fragments) {
            if (frag.playerUUID.equals(playerUUID)) return true;
        }
        return false;
    }
}
