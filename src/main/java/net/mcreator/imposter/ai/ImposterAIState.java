package net.mcreator.imposter.ai;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Persistent world-level state for Imposter AI, stored with the overworld's saved data.
 *
 * <h3>behaviorMode</h3>
 * Values are "SINGLEPLAYER", "MULTIPLAYER", or "AUTO".
 *
 * <h3>stalkerPhaseActive</h3>
 * Flag for the SP Imposter stalking phases.  Defaults to false.
 */
public class ImposterAIState extends SavedData {

    /**
     * Key under which the data is stored with the overworld's saved data; changing it means
     * existing saved state is no longer found.
     */
    public static final String DATA_NAME = "imposter_ai_state";

    /** Values for the behaviour mode field. */
    public static final String MODE_AUTO         = "AUTO";
    public static final String MODE_SINGLEPLAYER = "SINGLEPLAYER";
    public static final String MODE_MULTIPLAYER  = "MULTIPLAYER";

    /** Current behaviour mode.  One of {@link #MODE_AUTO}, {@link #MODE_SINGLEPLAYER},
     *  or {@link #MODE_MULTIPLAYER}.  Default: AUTO. */
    public String behaviorMode = MODE_AUTO;

    /** Whether SP Imposter stalking phases are active.  Default: false. */
    public boolean stalkerPhaseActive = false;

    /** Game time until which SP Imposter spawning is on cooldown; 0 when unset. */
    public long singleplayerSpawnCooldownUntil = 0L;

    // ── Persistence ───────────────────────────────────────────────────────────

    public static ImposterAIState load(CompoundTag tag) {
        ImposterAIState data = new ImposterAIState();
        // A missing mode key falls back to AUTO. The other two getters return false and 0 for
        // missing keys, which match the field defaults.
        data.behaviorMode        = tag.m_128441_("behaviorMode") ? tag.m_128461_("behaviorMode") : MODE_AUTO;
        data.stalkerPhaseActive  = tag.m_128471_("stalkerPhaseActive");
        data.singleplayerSpawnCooldownUntil = tag.m_128454_("singleplayerSpawnCooldownUntil");
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        // Keys must match the ones read in load, or saved values come back as defaults.
        tag.m_128359_("behaviorMode", behaviorMode);
        tag.m_128379_("stalkerPhaseActive", stalkerPhaseActive);
        tag.m_128356_("singleplayerSpawnCooldownUntil", singleplayerSpawnCooldownUntil);
        return tag;
    }

    // ── Static accessor ───────────────────────────────────────────────────────

    /**
     * Returns the {@code ImposterAIState} data instance for the overworld of the given level.
     *
     * <p>Returns a fresh default instance when the level is not a {@link ServerLevelAccessor}.
     */
    public static ImposterAIState get(LevelAccessor world) {
        // Anything that is not a ServerLevelAccessor yields a detached default instance, so
        // changes made to it are never saved.
        MinecraftServer server = resolveServer(world);
        if (server == null) return new ImposterAIState();
        // All dimensions resolve to the overworld's instance, so they share one state. The default
        // constructor is used when nothing is saved yet.
        ServerLevel overworld = server.m_129880_(Level.f_46428_);
        return overworld.m_8895_().m_164861_(
                ImposterAIState::load, ImposterAIState::new, DATA_NAME);
    }

    /**
     * Singleplayer Imposter behaviour is always used.
     */
    public static boolean isSingleplayerBehavior(LevelAccessor world) {
        return true;
    }

    private static MinecraftServer resolveServer(LevelAccessor world) {
        if (world instanceof ServerLevelAccessor slw) return slw.m_6018_().m_7654_();
        return null;
    }
}
