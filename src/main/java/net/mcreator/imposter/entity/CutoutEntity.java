/*
 * A hostile monster that never turns and runs a string-keyed ambush state machine on the server
 * tick. Other code assigns a player by UUID and starts one of three scares (wall peek, corner
 * lunge or back scare), and the tick method then moves the entity each tick until the scare ends
 * in "FROZEN", in "BACK_REVEALED" or in a despawn roll. While "IDLE" and unscripted it may creep
 * toward its player when no player can see it, and outside the active scare phases it may play a
 * stored voice recording to the nearest player. Synced fields carry the player identity and a
 * horizontal visual offset to clients, and the remaining ambush progress is saved to and restored
 * from NBT.
 */
package net.mcreator.imposter.entity;

import java.util.Comparator;
import java.util.UUID;

import net.mcreator.imposter.configuration.ImpostermodConfiguration;
import net.mcreator.imposter.init.ImposterModEntities;
import net.mcreator.imposter.procedures.CutoutAmbushProcedure;
import net.mcreator.imposter.procedures.CutoutCornerFinder;
import net.mcreator.imposter.procedures.ImposterDetectionProcedure;
import net.mcreator.imposter.procedures.VoiceRecordingProcedure;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.network.PlayMessages;
import net.minecraftforge.registries.ForgeRegistries;

public class CutoutEntity extends Monster {
    /**
     * The player UUID and name are synced as strings, with "" meaning unset; the three floats hold
     * a horizontal direction scaled to AMBUSH_VISUAL_EXTRA and a 0..1 progress, which
     * getAmbushVisualOffset multiplies together.
     */
    private static final EntityDataAccessor<String> DATA_PLAYER_UUID = SynchedEntityData.m_135353_(CutoutEntity.class, EntityDataSerializers.f_135030_);
    private static final EntityDataAccessor<String> DATA_PLAYER_NAME = SynchedEntityData.m_135353_(CutoutEntity.class, EntityDataSerializers.f_135030_);
    private static final EntityDataAccessor<Float> DATA_AMBUSH_VISUAL_X = SynchedEntityData.m_135353_(CutoutEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DATA_AMBUSH_VISUAL_Z = SynchedEntityData.m_135353_(CutoutEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DATA_AMBUSH_VISUAL_PROGRESS = SynchedEntityData.m_135353_(CutoutEntity.class, EntityDataSerializers.f_135029_);

    /**
     * Packet constructor: it ignores the packet contents and delegates to the main constructor
     * with the registered CUTOUT type.
     */
    public CutoutEntity(PlayMessages.SpawnEntity packet, Level world) {
        this(ImposterModEntities.CUTOUT.get(), world);
    }

    public CutoutEntity(EntityType<CutoutEntity> type, Level world) {
        super(type, world);
        m_274367_(0.6F);
        f_21364_ = 0;
        m_21557_(true);
        m_21530_();
    }

    /**
     * Registers each synced field with its unset default, after super so that the inherited fields
     * exist first; the getters treat "" and 0.0F as no player and no offset.
     */
    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(DATA_PLAYER_UUID, "");
        this.f_19804_.m_135372_(DATA_PLAYER_NAME, "");
        this.f_19804_.m_135372_(DATA_AMBUSH_VISUAL_X, 0.0F);
        this.f_19804_.m_135372_(DATA_AMBUSH_VISUAL_Z, 0.0F);
        this.f_19804_.m_135372_(DATA_AMBUSH_VISUAL_PROGRESS, 0.0F);
    }

    /**
     * Returns null both when nothing is stored and when the stored string does not parse, so
     * callers need only a null check; for example "" gives null.
     */
    public UUID getPlayerUuid() {
        String uuid = this.f_19804_.m_135370_(DATA_PLAYER_UUID);
        if (uuid.isEmpty())
            return null;
        try {
            return UUID.fromString(uuid);
        } catch (IllegalArgumentException exception) {
            return null;
        }
    }

    /**
     * A null UUID is stored as "", the same sentinel that getPlayerUuid reads as unset.
     */
    public void setPlayerUuid(UUID playerUuid) {
        this.f_19804_.m_135381_(DATA_PLAYER_UUID, playerUuid == null ? "" : playerUuid.toString());
    }

    /**
     * Falls through three sources in order: the live assigned player's display name, then the
     * stored name if it is non-empty, then m_7770_, returning null if that is also null.
     */
    public String getAssignedPlayerName() {
        Entity player = getAssignedPlayer();
        if (player instanceof Player)
            return player.m_5446_().getString();
        String name = this.f_19804_.m_135370_(DATA_PLAYER_NAME);
        if (!name.isEmpty())
            return name;
        return this.m_7770_() == null ? null : this.m_7770_().getString();
    }

    public void setAssignedPlayerName(String name) {
        this.f_19804_.m_135381_(DATA_PLAYER_NAME, name == null ? "" : name);
    }

    /**
     * scripted keeps this Cutout out of hidden creeping, and scriptedGameTime stays -1 until
     * markScripted runs; both are persisted.
     */
    private boolean scripted = false;
    private long scriptedGameTime = -1L;

    public boolean isScripted() {
        return this.scripted;
    }

    /**
     * Marks this Cutout as spawned by code and records the server game time
     * at which that happened.
     */
    public void markScripted() {
        this.scripted = true;
        // When m_5776_ reports true, -1 is recorded instead of a time, matching the server-only
        // rule in the comment above.
        this.scriptedGameTime = this.m_9236_().m_5776_() ? -1L : this.m_9236_().m_46467_();
    }

    /**
     * The server game time at which this Cutout was marked as scripted, or
     * -1 if it never was.
     */
    public long getScriptedGameTime() {
        return this.scriptedGameTime;
    }

    /**
     * Looks the UUID up only among the players of the current level, so the result can be null
     * even when a UUID is stored, for example while that player is in another dimension or
     * offline.
     */
    public Entity getAssignedPlayer() {
        UUID playerUuid = getPlayerUuid();
        if (playerUuid == null)
            return null;
        return this.m_9236_().m_6907_().stream().filter(player -> playerUuid.equals(player.m_20148_())).findFirst().orElse(null);
    }

    /**
     * ambushState takes "IDLE", "REVEALING", "PEEKING", "RETREATING", "LUNGING", "BACK_WAITING",
     * "BACK_REVEALED" or "FROZEN"; a string matching none of them, for example from a save, runs
     * no tick branch and blocks creeping but still allows voice playback.
     */
    private String ambushState = "IDLE";
    private double peekX;
    private double peekY;
    private double peekZ;
    private double hideX;
    private double hideY;
    private double hideZ;
    private int retreatTicks = 0;
    private int revealTicks = 0;
    private boolean backSoundPlayed = false;
    private int hiddenMoveTicks = 0;
    private int voiceCheckTicks = 0;
    /**
     * Distances are in blocks and durations in ticks; AMBUSH_TRIGGER_DISTANCE is both the player
     * distance that ends a peek and the closest that hidden creeping will approach.
     */
    private static final double AMBUSH_TRIGGER_DISTANCE = 6.0;
    private static final int AMBUSH_RETREAT_DURATION = 24;
    private static final int AMBUSH_REVEAL_DURATION = 12;
    private static final double AMBUSH_VISUAL_EXTRA = 0.26;
    private static final int JUMPSCARE_LUNGE_DURATION = 4;

    /**
     * Stores both endpoints, resets the counters and starts at the hide position with zero visual
     * progress; the tick then eases the entity out to the peek position over
     * AMBUSH_REVEAL_DURATION ticks.
     */
    public void beginWallAmbush(Vec3 peekPos, Vec3 hidePos) {
        this.peekX = peekPos.f_82479_;
        this.peekY = peekPos.f_82480_;
        this.peekZ = peekPos.f_82481_;
        this.hideX = hidePos.f_82479_;
        this.hideY = hidePos.f_82480_;
        this.hideZ = hidePos.f_82481_;
        this.retreatTicks = 0;
        this.revealTicks = 0;
        this.ambushState = "REVEALING";
        setAmbushVisualDirection(peekPos, hidePos);
        setAmbushVisualProgress(0.0F);
        this.m_6034_(hidePos.f_82479_, hidePos.f_82480_, hidePos.f_82481_);
    }

    /**
     * Covers only the three wall phases, so a Cutout that has finished retreating and is "FROZEN"
     * counts as inactive.
     */
    public boolean isWallAmbushActive() {
        return "REVEALING".equals(this.ambushState) || "PEEKING".equals(this.ambushState) || "RETREATING".equals(this.ambushState);
    }

    /**
     * The offset is direction times progress: with a direction of (0.26, 0) and a progress of 0.5
     * it gives (0.13, 0, 0); Y is always 0.
     */
    public Vec3 getAmbushVisualOffset() {
        float progress = this.f_19804_.m_135370_(DATA_AMBUSH_VISUAL_PROGRESS);
        return new Vec3(this.f_19804_.m_135370_(DATA_AMBUSH_VISUAL_X) * progress, 0.0D, this.f_19804_.m_135370_(DATA_AMBUSH_VISUAL_Z) * progress);
    }

    /**
     * Takes the horizontal unit vector from hide to peek and scales it by 0.26: dx 3 and dz 4 give
     * a length of 5 and an offset of (0.156, 0.208). Points less than 0.001 apart get a zero
     * offset instead of a division by a near-zero length.
     */
    private void setAmbushVisualDirection(Vec3 peekPos, Vec3 hidePos) {
        double dx = peekPos.f_82479_ - hidePos.f_82479_;
        double dz = peekPos.f_82481_ - hidePos.f_82481_;
        double horizontalDistance = Math.sqrt(dx * dx + dz * dz);
        if (horizontalDistance < 0.001D) {
            this.f_19804_.m_135381_(DATA_AMBUSH_VISUAL_X, 0.0F);
            this.f_19804_.m_135381_(DATA_AMBUSH_VISUAL_Z, 0.0F);
            return;
        }
        this.f_19804_.m_135381_(DATA_AMBUSH_VISUAL_X, (float) (dx / horizontalDistance * AMBUSH_VISUAL_EXTRA));
        this.f_19804_.m_135381_(DATA_AMBUSH_VISUAL_Z, (float) (dz / horizontalDistance * AMBUSH_VISUAL_EXTRA));
    }

    /**
     * Clamps to [0, 1], so callers can pass raw fractions.
     */
    private void setAmbushVisualProgress(float progress) {
        this.f_19804_.m_135381_(DATA_AMBUSH_VISUAL_PROGRESS, Mth.m_14036_(progress, 0.0F, 1.0F));
    }

    /**
     * Tick counter and start and end points for the corner jumpscare, which moves linearly rather
     * than eased.
     */
    private int lungeTicks = 0;
    private double lungeFromX;
    private double lungeFromY;
    private double lungeFromZ;
    private double lungeToX;
    private double lungeToY;
    private double lungeToZ;

    /**
     * Places the entity at the hidden point and enters "LUNGING"; the sound plays at the reveal
     * point and only when m_5776_ is false, using the same event, volume and pitch as the back
     * scare.
     */
    public void beginCornerJumpscare(Vec3 hiddenPos, Vec3 revealPos) {
        this.lungeFromX = hiddenPos.f_82479_;
        this.lungeFromY = hiddenPos.f_82480_;
        this.lungeFromZ = hiddenPos.f_82481_;
        this.lungeToX = revealPos.f_82479_;
        this.lungeToY = revealPos.f_82480_;
        this.lungeToZ = revealPos.f_82481_;
        this.lungeTicks = 0;
        this.ambushState = "LUNGING";
        this.m_6034_(hiddenPos.f_82479_, hiddenPos.f_82480_, hiddenPos.f_82481_);
        if (!this.m_9236_().m_5776_()) {
            this.m_9236_().m_6263_(null, revealPos.f_82479_, revealPos.f_82480_, revealPos.f_82481_,
                    SoundEvents.f_11689_.m_203334_(), SoundSource.HOSTILE, 1.5F, 0.7F);
        }
    }

    public boolean isJumpscareActive() {
        return "LUNGING".equals(this.ambushState);
    }

    /**
     * "BACK_REVEALED" has no tick branch, so once reached it stays until something else changes
     * ambushState.
     */
    public boolean isBackScareActive() {
        return "BACK_WAITING".equals(this.ambushState) || "BACK_REVEALED".equals(this.ambushState);
    }

    /**
     * Leaves the position untouched and only clears the sound flag; the tick method later plays
     * the sound when the player first sees the Cutout.
     */
    public void beginBackScare() {
        this.ambushState = "BACK_WAITING";
        this.backSoundPlayed = false;
    }

    @Override
    public void m_7380_(CompoundTag compound) {
        super.m_7380_(compound);
        UUID playerUuid = getPlayerUuid();
        if (playerUuid != null)
            compound.m_128359_("AssignedPlayerUuid", playerUuid.toString());
        compound.m_128359_("AssignedPlayerName", this.f_19804_.m_135370_(DATA_PLAYER_NAME));
        compound.m_128379_("Scripted", this.scripted);
        compound.m_128356_("ScriptedGameTime", this.scriptedGameTime);
        compound.m_128359_("AmbushState", this.ambushState);
        compound.m_128347_("AmbushPeekX", this.peekX);
        compound.m_128347_("AmbushPeekY", this.peekY);
        compound.m_128347_("AmbushPeekZ", this.peekZ);
        compound.m_128347_("AmbushHideX", this.hideX);
        compound.m_128347_("AmbushHideY", this.hideY);
        compound.m_128347_("AmbushHideZ", this.hideZ);
        compound.m_128405_("AmbushRetreatTicks", this.retreatTicks);
        compound.m_128405_("AmbushRevealTicks", this.revealTicks);
        compound.m_128379_("BackSoundPlayed", this.backSoundPlayed);
        compound.m_128347_("LungeFromX", this.lungeFromX);
        compound.m_128347_("LungeFromY", this.lungeFromY);
        compound.m_128347_("LungeFromZ", this.lungeFromZ);
        compound.m_128347_("LungeToX", this.lungeToX);
        compound.m_128347_("LungeToY", this.lungeToY);
        compound.m_128347_("LungeToZ", this.lungeToZ);
        compound.m_128405_("LungeTicks", this.lungeTicks);
    }

    @Override
    public void m_7378_(CompoundTag compound) {
        super.m_7378_(compound);
        if (compound.m_128441_("AssignedPlayerUuid")) {
            try {
                setPlayerUuid(UUID.fromString(compound.m_128461_("AssignedPlayerUuid")));
            } catch (IllegalArgumentException exception) {
                setPlayerUuid(null);
            }
        } else if (compound.m_128441_("AssignedPlayerId")) {
            Entity legacyPlayer = this.m_9236_().m_6815_(compound.m_128451_("AssignedPlayerId"));
            if (legacyPlayer instanceof Player player)
                setPlayerUuid(player.m_20148_());
        }
        if (compound.m_128441_("AssignedPlayerName")) {
            setAssignedPlayerName(compound.m_128461_("AssignedPlayerName"));
        }
        if (compound.m_128441_("Scripted")) {
            this.scripted = compound.m_128471_("Scripted");
        }
        if (compound.m_128441_("ScriptedGameTime")) {
            this.scriptedGameTime = compound.m_128454_("ScriptedGameTime");
        }
        // Only overwrite the ambush state when it was actually saved.
        if (compound.m_128441_("AmbushState")) {
            this.ambushState = compound.m_128461_("AmbushState");
            this.peekX = compound.m_128459_("AmbushPeekX");
            this.peekY = compound.m_128459_("AmbushPeekY");
            this.peekZ = compound.m_128459_("AmbushPeekZ");
            this.hideX = compound.m_128459_("AmbushHideX");
            this.hideY = compound.m_128459_("AmbushHideY");
            this.hideZ = compound.m_128459_("AmbushHideZ");
            this.retreatTicks = compound.m_128451_("AmbushRetreatTicks");
            this.revealTicks = compound.m_128451_("AmbushRevealTicks");
        }
        // Read without a presence check, so a missing key gives false and a restored
        // "BACK_WAITING" Cutout can play its sound again.
        this.backSoundPlayed = compound.m_128471_("BackSoundPlayed");
        if (compound.m_128441_("LungeTicks")) {
            this.lungeFromX = compound.m_128459_("LungeFromX");
            this.lungeFromY = compound.m_128459_("LungeFromY");
            this.lungeFromZ = compound.m_128459_("LungeFromZ");
            this.lungeToX = compound.m_128459_("LungeToX");
            this.lungeToY = compound.m_128459_("LungeToY");
            this.lungeToZ = compound.m_128459_("LungeToZ");
            this.lungeTicks = compound.m_128451_("LungeTicks");
        }
        // The synced direction is not saved, so it is recomputed here for the wall phases; the
        // progress stays at its default until the next tick sets it again.
        if ("REVEALING".equals(this.ambushState) || "PEEKING".equals(this.ambushState) || "RETREATING".equals(this.ambushState))
            setAmbushVisualDirection(new Vec3(this.peekX, this.peekY, this.peekZ), new Vec3(this.hideX, this.hideY, this.hideZ));
    }

    private boolean rotationLocked = false;
    private float lockedYRot;
    private float lockedXRot;

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Capture the rotation on the first tick and hold it from then on.
        if (!this.rotationLocked) {
            this.lockedYRot = this.m_146908_();
            this.lockedXRot = this.m_146909_();
            this.rotationLocked = true;
        }
        // Writes the captured angles into the rotation setters and six inherited rotation fields
        // every tick, so any turn made during super's tick is undone before rendering or saving.
        this.m_146922_(this.lockedYRot);
        this.m_146926_(this.lockedXRot);
        this.f_19859_ = this.lockedYRot;
        this.f_19860_ = this.lockedXRot;
        this.f_20883_ = this.lockedYRot;
        this.f_20884_ = this.lockedYRot;
        this.f_20885_ = this.lockedYRot;
        this.f_20886_ = this.lockedYRot;
        // Everything below runs only when m_5776_ is false; positions reach the client through
        // normal movement sync and the synced offset fields.
        if (this.m_9236_().m_5776_())
            return;
        if ("BACK_WAITING".equals(this.ambushState) && !this.backSoundPlayed) {
            Entity player = getAssignedPlayer();
            // Waits until the assigned player is alive and has this Cutout on screen, then plays
            // the sound once, one block above its feet. If the player is not in the level, it
            // keeps waiting.
            if (player instanceof Player target && target.m_6084_() && ImposterDetectionProcedure.isEntityOnPlayerScreen(target, this)) {
                this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_() + 1.0D, this.m_20189_(),
                        SoundEvents.f_11689_.m_203334_(), SoundSource.HOSTILE, 1.5F, 0.7F);
                this.backSoundPlayed = true;
                this.ambushState = "BACK_REVEALED";
            }
        } else if ("REVEALING".equals(this.ambushState)) {
            this.revealTicks++;
            // t rises by 1/12 each tick and eased = 1 - (1 - t)^2 gives an ease-out: at tick 6, t
            // is 0.5 and eased is 0.75, so the Cutout is 75% of the way from hide to peek; at tick
            // 12 it is at peek.
            double t = Mth.m_14008_(this.revealTicks / (double) AMBUSH_REVEAL_DURATION, 0.0D, 1.0D);
            setAmbushVisualProgress((float) t);
            double eased = 1.0D - (1.0D - t) * (1.0D - t);
            double nx = Mth.m_14139_(eased, this.hideX, this.peekX);
            double ny = Mth.m_14139_(eased, this.hideY, this.peekY);
            double nz = Mth.m_14139_(eased, this.hideZ, this.peekZ);
            this.m_6034_(nx, ny, nz);
            if (t >= 1.0D)
                this.ambushState = "PEEKING";
        } else if ("PEEKING".equals(this.ambushState)) {
            // Holds at full offset until the assigned, living player comes within 6 blocks by
            // m_20270_, then starts the retreat from tick 0.
            setAmbushVisualProgress(1.0F);
            Entity player = getAssignedPlayer();
            if (player != null && player.m_6084_() && player.m_20270_(this) <= AMBUSH_TRIGGER_DISTANCE) {
                this.ambushState = "RETREATING";
                this.retreatTicks = 0;
            }
        } else if ("RETREATING".equals(this.ambushState)) {
            this.retreatTicks++;
            // Mirrors the reveal over 24 ticks with the same easing while the visual progress
            // falls from 1 to 0: at tick 12, t is 0.5 and the Cutout is 75% of the way back to
            // hide.
            double t = Mth.m_14008_(this.retreatTicks / (double) AMBUSH_RETREAT_DURATION, 0.0D, 1.0D);
            setAmbushVisualProgress((float) (1.0D - t));
            double eased = 1.0D - (1.0D - t) * (1.0D - t);
            double nx = Mth.m_14139_(eased, this.peekX, this.hideX);
            double ny = Mth.m_14139_(eased, this.peekY, this.hideY);
            double nz = Mth.m_14139_(eased, this.peekZ, this.hideZ);
            this.m_6034_(nx, ny, nz);
            if (t >= 1.0D) {
                // At the end of the retreat, a random draw in [0, 1) below the configured despawn
                // chance calls m_146870_ and returns at once, skipping creeping and voice;
                // otherwise the Cutout freezes at hide with zero offset.
                if (this.m_9236_().f_46441_.m_188500_() < ImpostermodConfiguration.CUTOUT_AMBUSH_DESPAWN_CHANCE.get().doubleValue()) {
                    this.m_146870_();
                    return;
                }
                this.ambushState = "FROZEN";
                setAmbushVisualProgress(0.0F);
            }
        } else if ("LUNGING".equals(this.ambushState)) {
            // The voice jumpscare is attempted only on the first lunge tick, and only when the
            // voicechat mod is loaded and voice is enabled.
            if (this.lungeTicks == 0 && ModList.get().isLoaded("voicechat")
                    && ImpostermodConfiguration.CUTOUT_VOICE_ENABLED.get()) {
                VoiceRecordingProcedure.playJumpscare(this);
            }
            this.lungeTicks++;
            // Linear over 4 ticks: tick 1 is 25% of the way, and tick 4 reaches the reveal point
            // and sets "FROZEN".
            double t = Mth.m_14008_(this.lungeTicks / (double) JUMPSCARE_LUNGE_DURATION, 0.0D, 1.0D);
            double nx = Mth.m_14139_(t, this.lungeFromX, this.lungeToX);
            double ny = Mth.m_14139_(t, this.lungeFromY, this.lungeToY);
            double nz = Mth.m_14139_(t, this.lungeFromZ, this.lungeToZ);
            this.m_6034_(nx, ny, nz);
            if (t >= 1.0D)
                this.ambushState = "FROZEN";
        }
        tickHiddenMovement();
        tickVoicePlayback();
    }

    /**
     * Creeping runs on the server only, because the tick returns earlier on the client. Its
     * counter advances only while the Cutout qualifies, and each full interval costs one chance
     * roll whether or not a move follows.
     */
    private void tickHiddenMovement() {
        // Only unscripted, idle Cutouts creep toward their player while nobody is looking.
        if (this.scripted
                || !"IDLE".equals(this.ambushState)
                || !ImpostermodConfiguration.CUTOUT_PROXIMITY_MOVEMENT_ENABLED.get()) {
            return;
        }
        this.hiddenMoveTicks++;
        if (this.hiddenMoveTicks < ImpostermodConfiguration.CUTOUT_PROXIMITY_MOVEMENT_INTERVAL_TICKS.get().intValue())
            return;
        this.hiddenMoveTicks = 0;
        if (this.m_217043_().m_188500_() >= ImpostermodConfiguration.CUTOUT_PROXIMITY_MOVEMENT_CHANCE.get().doubleValue())
            return;
        if (!(this.m_9236_() instanceof ServerLevel level))
            return;

        // Skips the move if any player in the level, not only the assigned one, has the Cutout on
        // screen.
        boolean visibleToAnyPlayer = level.m_6907_().stream().anyMatch(player -> ImposterDetectionProcedure.isEntityOnPlayerScreen(player, this));
        if (visibleToAnyPlayer)
            return;

        Entity assigned = getAssignedPlayer();
        if (!(assigned instanceof Player target))
            return;
        double dx = target.m_20185_() - this.m_20185_();
        double dz = target.m_20189_() - this.m_20189_();
        double distance = Math.sqrt(dx * dx + dz * dz);
        // Acts only when the assigned player is between 6 and 64 blocks away horizontally.
        if (distance < AMBUSH_TRIGGER_DISTANCE || distance > 64.0)
            return;

        // The step is at most one block and never goes past the trigger distance: at 6.4 blocks it
        // is 0.4, ending at 6.0; at 20 blocks it is 1.
        double step = Math.min(1.0, distance - AMBUSH_TRIGGER_DISTANCE);
        Vec3 oldPosition = this.m_20182_();
        Vec3 newPosition = new Vec3(this.m_20185_() + dx / distance * step, this.m_20186_(), this.m_20189_() + dz / distance * step);
        // Snaps to the block above the floor that findFloor reports, and gives up if there is none
        // or if that height differs from the current block by more than one, so a single step
        // never climbs or drops more than one block.
        BlockPos floor = CutoutAmbushProcedure.findFloor(level, BlockPos.m_274561_(newPosition.f_82479_, newPosition.f_82480_, newPosition.f_82481_));
        if (floor == null)
            return;
        BlockPos aboveFloor = floor.m_7494_();
        if (Math.abs(aboveFloor.m_123342_() - this.m_20183_().m_123342_()) > 1)
            return;
        newPosition = new Vec3(newPosition.f_82479_, aboveFloor.m_123342_(), newPosition.f_82481_);
        if (!CutoutCornerFinder.isSafePosition(level, newPosition))
            return;

        // Moves first, because m_45786_ checks the entity where it stands; if that check fails,
        // the old position is restored.
        this.m_6034_(newPosition.f_82479_, newPosition.f_82480_, newPosition.f_82481_);
        if (!level.m_45786_(this))
            this.m_6034_(oldPosition.f_82479_, oldPosition.f_82480_, oldPosition.f_82481_);
    }

    /**
     * Playback is skipped during the active scare phases and while "BACK_WAITING", so it can run
     * in "IDLE", "FROZEN", "BACK_REVEALED" or an unknown state, scripted or not.
     */
    private void tickVoicePlayback() {
        if ("REVEALING".equals(this.ambushState)
                || "PEEKING".equals(this.ambushState)
                || "RETREATING".equals(this.ambushState)
                || "LUNGING".equals(this.ambushState)
                || "BACK_WAITING".equals(this.ambushState)
                || !ImpostermodConfiguration.CUTOUT_VOICE_ENABLED.get()) {
            return;
        }
        this.voiceCheckTicks++;
        // The cheap interval and chance checks come before the mod lookup and the recording
        // lookup; a null UUID is passed on to hasRecordingForPlayer as is.
        if (this.voiceCheckTicks < ImpostermodConfiguration.CUTOUT_VOICE_CHECK_INTERVAL_TICKS.get().intValue())
            return;
        this.voiceCheckTicks = 0;
        if (this.m_217043_().m_188500_() >= ImpostermodConfiguration.CUTOUT_VOICE_CHANCE.get().doubleValue())
            return;
        if (!ModList.get().isLoaded("voicechat"))
            return;
        if (!(this.m_9236_() instanceof ServerLevel level) || !VoiceRecordingProcedure.hasRecordingForPlayer(level, getPlayerUuid()))
            return;

        // Picks the nearest player of any kind within 32 blocks, comparing squared distances
        // against 1024, and plays nothing when none is in range.
        double maxPlaybackRangeSq = 32.0 * 32.0;
        ServerPlayer nearby = level.m_6907_().stream()
                .filter(player -> player.m_20280_(this) <= maxPlaybackRangeSq)
                .min(Comparator.comparingDouble(player -> player.m_20280_(this)))
                .orElse(null);
        if (nearby != null)
            VoiceRecordingProcedure.playRecording(this, nearby);
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        // The Forge spawning packet pairs with the PlayMessages.SpawnEntity constructor above.
        return NetworkHooks.getEntitySpawningPacket(this);
    }

    @Override
    protected void m_8099_() {
        // No goals are added beyond super, and the shown code moves the Cutout only through
        // m_6034_ in the tick.
        super.m_8099_();
    }

    @Override
    public MobType m_6336_() {
        return MobType.f_21640_;
    }

    @Override
    public SoundEvent m_7975_(DamageSource ds) {
        // Both sounds are looked up in the Forge registry by vanilla id on each call.
        return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("block.wood.break"));
    }

    @Override
    public SoundEvent m_5592_() {
        return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("entity.generic.death"));
    }

    public static void init() {
        // Must run after CUTOUT is registered, since it calls get() on it.
        SpawnPlacements.m_21754_(ImposterModEntities.CUTOUT.get(), SpawnPlacements.Type.ON_GROUND,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                (entityType, world, reason, pos, random) -> {
                    // Natural spawns are additionally gated by the configured spawn rate;
                    // every other spawn reason only has to pass the monster rules.
                    if (reason == MobSpawnType.NATURAL
                            && random.m_188500_() >= ImpostermodConfiguration.CUTOUT_SPAWN_RATE.get().doubleValue())
                        return false;
                    return Monster.m_219013_(entityType, world, reason, pos, random);
                });
    }

    public static AttributeSupplier.Builder createAttributes() {
        // Starts from Mob's defaults and sets five fixed attribute values; the builder is returned
        // unbuilt, so the caller finishes it.
        AttributeSupplier.Builder builder = Mob.m_21552_();
        builder = builder.m_22268_(Attributes.f_22279_, 0.3);
        builder = builder.m_22268_(Attributes.f_22276_, 5);
        builder = builder.m_22268_(Attributes.f_22284_, 0);
        builder = builder.m_22268_(Attributes.f_22281_, 3);
        builder = builder.m_22268_(Attributes.f_22277_, 16);
        return builder;
    }
}
