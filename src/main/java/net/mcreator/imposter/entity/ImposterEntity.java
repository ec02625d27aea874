/*
 * Runs a hostile mob that stalks a player through single-player phases, can lock a victim into a
 * scripted knife cutscene, and then flees. The phase, the victim and the cutscene stage live both
 * in fields and in synched data, so the branch that drives animations can read them. The phase
 * setter also swaps the knife in and out of the hand. startCutscene pins the victim and anchors
 * the loaded scene at the imposter's spot. Each server tick, tickCutscene moves both bodies along
 * the scene's frames, applies stabs at fixed ticks and broadcasts a CutscenePacket. startFlee
 * undoes what the cutscene changed and hands control to ImposterEscape; loading a save never
 * resumes a cutscene.
 */
package net.mcreator.imposter.entity;

import java.util.Comparator;
import java.util.UUID;

import net.mcreator.imposter.ImposterMod;
import net.mcreator.imposter.ai.MpPhase;
import net.mcreator.imposter.ai.PreAttackType;
import net.mcreator.imposter.ai.SpPhase;
import net.mcreator.imposter.configuration.ImpostermodConfiguration;
import net.mcreator.imposter.cutscene.ImposterSceneLibrary;
import net.mcreator.imposter.cutscene.ImposterSceneServerRuntime;
import net.mcreator.imposter.cutscene.ScenePlacement;
import net.mcreator.imposter.entity.ai.SingleplayerImposterGoal;
import net.mcreator.imposter.init.ImposterModEntities;
import net.mcreator.imposter.init.ImposterModItems;
import net.mcreator.imposter.init.ImposterSounds;
import net.mcreator.imposter.network.CutscenePacket;
import net.mcreator.imposter.procedures.AIProcedure;
import net.mcreator.imposter.procedures.FishingRodChaseProcedure;
import net.mcreator.imposter.procedures.ImposterAssignSkinProcedure;
import net.mcreator.imposter.procedures.ImposterEscape;
import net.mcreator.imposter.procedures.SquatAnimProcedure;
import net.mcreator.imposter.procedures.SwinganimProcedure;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.AnimationState;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.OpenDoorGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.LadderBlock;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.PlayMessages;
import net.minecraftforge.registries.ForgeRegistries;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Keeps the phase, victim and cutscene state that SingleplayerImposterGoal and the procedures read
 * and write, and runs the cutscene itself on each server tick.
 */
public class ImposterEntity extends Monster {

	/**
	 * Each tick in the m_5776_ branch of m_8119_, state 0 follows SquatAnimProcedure, state 1
	 * follows SwinganimProcedure, and state 2 runs while the cutscene stage is above zero.
	 */
	public final AnimationState animationState0 = new AnimationState();

	public final AnimationState animationState1 = new AnimationState();

	public final AnimationState animationState2 = new AnimationState();
	/**
	 * Player UUIDs are stored as strings, with an empty string meaning none; parseUuid turns empty
	 * or malformed text back into null.
	 */
	private static final EntityDataAccessor<String> DATA_PLAYER_UUID = SynchedEntityData.m_135353_(ImposterEntity.class, EntityDataSerializers.f_135030_);
	private static final EntityDataAccessor<String> DATA_PLAYER_NAME = SynchedEntityData.m_135353_(ImposterEntity.class, EntityDataSerializers.f_135030_);
	private static final EntityDataAccessor<String> DATA_TARGET_PLAYER_UUID = SynchedEntityData.m_135353_(ImposterEntity.class, EntityDataSerializers.f_135030_);
	/**
	 * Stage as set in this class: 0 when idle, 1 at start, 2 to 4 after the first to third stab,
	 * and 6 from RELEASE_TICK on.
	 */
	private static final EntityDataAccessor<Integer> DATA_CUTSCENE_STAGE = SynchedEntityData.m_135353_(ImposterEntity.class, EntityDataSerializers.f_135028_);
	/**
	 * Holds the SpPhase ordinal, so getSpPhase can rebuild the phase where f_46443_ is set and the
	 * spPhase field is not written.
	 */
	private static final EntityDataAccessor<Integer> DATA_PHASE = SynchedEntityData.m_135353_(ImposterEntity.class, EntityDataSerializers.f_135028_);

	/**
	 * The phase that tick, save and behaviour checks compare against; in this class only
	 * setSpPhase assigns it, and loading also goes through it.
	 */
	private SpPhase spPhase = SpPhase.HIDDEN;
	private PreAttackType preAttackType = PreAttackType.CORNER;
	private int spPhaseScore = 0;
	private int spAggression = 0;
	private int spLookCount = 0;
	/**
	 * Clamped to zero or more by its setter; beginChase loads it with the configured attack
	 * duration and the cutscene and flee paths reset it to 0.
	 */
	private long spPhaseTimer = 0L;
	/**
	 * Absolute game time; isSpOnCooldown is true while the level's current time is below it.
	 */
	private long spCooldownUntil = 0L;
	private boolean spWasSeen = false;
	/**
	 * Counts server ticks since startCutscene, starting at 1 on the first tickCutscene, and
	 * doubles as the scene frame index for placement and view.
	 */
	private int cutsceneTicks = 0;
	/**
	 * Number of stabs already applied (0 to 3), so each entry of STAB_TICKS fires at most once per
	 * scene.
	 */
	private int lastAppliedStab = 0;
	/**
	 * Start and end of the fallback ease used when no scene anchor could be computed.
	 */
	private double grabStartX, grabStartY, grabStartZ;
	private double grabTargetX, grabTargetY, grabTargetZ;
	/**
	 * World point the scene's local coordinates are measured from; prepareGrabPosition derives it,
	 * and ScenePlacement adds each frame's rotated offset to it.
	 */
	private double sceneAnchorX, sceneAnchorY, sceneAnchorZ;
	private float sceneFacingYaw;
	/**
	 * True only once prepareGrabPosition found a loaded scene; while false, holdPlayerInFront
	 * eases the player towards the grab point instead.
	 */
	private boolean scenePlacementReady;
	/**
	 * Imposter position when the cutscene began; restoreSceneFooting returns here if no nearby
	 * lift frees it.
	 */
	private Vec3 sceneSafeStart;
	/**
	 * One-shot flag armed by startFlee; the next fall-damage call consumes it and deals no damage.
	 */
	private boolean cinematicFallProtection;
	private boolean spotted = false;
	private boolean spottedForFirstTime = false;
	/**
	 * Default length only; startCutscene replaces sceneDuration with the loaded scene's
	 * durationGameTicks.
	 */
	public static final int CUTSCENE_TOTAL_TICKS = 47;
	private int sceneDuration = CUTSCENE_TOTAL_TICKS;
	/**
	 * Game time at startCutscene, sent in every packet so separate runs of the scene carry
	 * distinct ids.
	 */
	private long sceneInstance;
	/**
	 * Held only in memory, so after a load it is null and victim lookup falls back to the stored
	 * UUIDs.
	 */
	private Player sceneVictim;
	/**
	 * Gravity flags from before the scene, which startFlee puts back on the victim and the
	 * imposter.
	 */
	private boolean victimHadNoGravity;
	private boolean actorHadNoGravity;
	/**
	 * Scene ticks that each apply one stab and move the stage to 2, 3 and 4 in turn.
	 */
	private static final int[] STAB_TICKS = {14, 20, 30};
	private static final int RELEASE_TICK = 38;
	/**
	 * Spawn-packet constructor that defers to the main one with the registered entity type.
	 */
	public ImposterEntity(PlayMessages.SpawnEntity packet, Level world) {
		this(ImposterModEntities.IMPOSTER.get(), world);
	}

	/**
	 * Sets up equipment and navigation, then replaces attribute bases with configured values for
	 * this instance.
	 */
	public ImposterEntity(EntityType<ImposterEntity> type, Level world) {
		super(type, world);
		m_274367_(0.6f);
		f_21364_ = 0;
		m_21557_(false);
		m_21530_();
		m_8061_(EquipmentSlot.MAINHAND, ItemStack.f_41583_);
		m_8061_(EquipmentSlot.OFFHAND, new ItemStack(Items.f_42000_));
		// Passes 0 to m_21409_ for every equipment slot, the knife's main hand included.
		for (EquipmentSlot slot : EquipmentSlot.values())
			m_21409_(slot, 0);
		// The three navigation flags are set only when the navigation is a GroundPathNavigation;
		// any other kind is left untouched.
		if (this.m_21573_() instanceof GroundPathNavigation) {
			((GroundPathNavigation) this.m_21573_()).m_26477_(true);
			((GroundPathNavigation) this.m_21573_()).m_148214_(true);
			((GroundPathNavigation) this.m_21573_()).m_7008_(true);
		}
		// Configured health, damage and speed override the createAttributes bases per instance,
		// and each is skipped when the attribute instance is absent.
		AttributeInstance maxHealth = this.m_21051_(Attributes.f_22276_);
		if (maxHealth != null)
			maxHealth.m_22100_(ImpostermodConfiguration.IMPOSTER_HEALTH.get());
		AttributeInstance attackDamage = this.m_21051_(Attributes.f_22281_);
		if (attackDamage != null)
			attackDamage.m_22100_(ImpostermodConfiguration.IMPOSTER_ATTACK_DAMAGE.get());
		AttributeInstance movementSpeed = this.m_21051_(Attributes.f_22279_);
		if (movementSpeed != null)
			movementSpeed.m_22100_(ImpostermodConfiguration.IMPOSTER_MOVEMENT_SPEED.get());
		// Runs after the max-health base is replaced, so the value taken from m_21233_ already
		// reflects the configured health.
		this.m_21153_(this.m_21233_());
	}

	@Override
	protected void m_8097_() {
		// Seeds the five synched keys: empty strings for the two UUIDs and the name, stage 0, and
		// the HIDDEN ordinal.
		super.m_8097_();
		this.f_19804_.m_135372_(DATA_PLAYER_UUID, "");
		this.f_19804_.m_135372_(DATA_PLAYER_NAME, "");
		this.f_19804_.m_135372_(DATA_TARGET_PLAYER_UUID, "");
		this.f_19804_.m_135372_(DATA_CUTSCENE_STAGE, 0);
		this.f_19804_.m_135372_(DATA_PHASE, SpPhase.HIDDEN.ordinal());
	}

	public UUID getPlayerUuid() {
		return parseUuid(this.f_19804_.m_135370_(DATA_PLAYER_UUID));
	}

	public void setPlayerUuid(UUID playerUuid) {
		this.f_19804_.m_135381_(DATA_PLAYER_UUID, playerUuid == null ? "" : playerUuid.toString());
	}

	/**
	 * Scans the level's m_6907_ list for the UUID, so it returns null when no UUID is stored or
	 * that player is not in this level.
	 */
	public Entity getAssignedPlayer() {
		UUID playerUuid = this.getPlayerUuid();
		if (playerUuid == null)
			return null;
		return this.m_9236_().m_6907_().stream().filter(player -> playerUuid.equals(player.m_20148_())).findFirst().orElse(null);
	}

	/**
	 * Prefers the live player's m_5446_ name, then the synched cached name, then the imposter's
	 * own m_7770_ text, and returns null if none exists.
	 */
	public String getAssignedPlayerName() {
		final Entity assignedPlayer = this.getAssignedPlayer();
		if (assignedPlayer instanceof Player player)
			return player.m_5446_().getString();
		final String cachedName = this.f_19804_.m_135370_(DATA_PLAYER_NAME);
		if (!cachedName.isEmpty())
			return cachedName;
		return this.m_7770_() == null ? null : this.m_7770_().getString();
	}

	public void setAssignedPlayerName(String name) {
		this.f_19804_.m_135381_(DATA_PLAYER_NAME, name == null ? "" : name);
	}

	public UUID getTargetPlayerUuid() {
		return parseUuid(this.f_19804_.m_135370_(DATA_TARGET_PLAYER_UUID));
	}

	public void setTargetPlayerUuid(UUID playerUuid) {
		this.f_19804_.m_135381_(DATA_TARGET_PLAYER_UUID, playerUuid == null ? "" : playerUuid.toString());
	}

	/**
	 * Returns HIDDEN whatever happens; no multiplayer phase is stored in this class, and the
	 * matching setter discards its argument.
	 */
	@Deprecated
	public MpPhase getMpPhase() {
		return MpPhase.HIDDEN;
	}

	@Deprecated
	public void setMpPhase(MpPhase phase) {}

	/**
	 * Both timer getters return 0 and their setters store nothing.
	 */
	@Deprecated
	public int getTogetherTimerTicks() {
		return 0;
	}

	@Deprecated
	public void setTogetherTimerTicks(int ticks) {}

	@Deprecated
	public int getMirrorTimerTicks() {
		return 0;
	}

	@Deprecated
	public void setMirrorTimerTicks(int ticks) {}

	/**
	 * Same lookup as getAssignedPlayer, but keyed by the behaviour target UUID.
	 */
	public Entity getAssignedTargetPlayer() {
		UUID playerUuid = this.getTargetPlayerUuid();
		if (playerUuid == null)
			return null;
		return this.m_9236_().m_6907_().stream().filter(player -> playerUuid.equals(player.m_20148_())).findFirst().orElse(null);
	}

	/**
	 * Examples: null or "" give null, and "abc" makes UUID.fromString throw
	 * IllegalArgumentException, which is also turned into null.
	 */
	private static UUID parseUuid(String value) {
		if (value == null || value.isEmpty())
			return null;
		try {
			return UUID.fromString(value);
		} catch (IllegalArgumentException ignored) {
			return null;
		}
	}

	public boolean isSpotted() {
		return this.spotted;
	}

	public void setSpotted(boolean spotted) {
		this.spotted = spotted;
	}

	public boolean isSpottedForFirstTime() {
		return this.spottedForFirstTime;
	}

	public void setSpottedForFirstTime(boolean spottedForFirstTime) {
		this.spottedForFirstTime = spottedForFirstTime;
	}

	public int getCutsceneStage() {
		return this.f_19804_.m_135370_(DATA_CUTSCENE_STAGE);
	}

	public void setCutsceneStage(int stage) {
		this.f_19804_.m_135381_(DATA_CUTSCENE_STAGE, stage);
	}

	public int getCutsceneTicks() {
		return this.cutsceneTicks;
	}

	public void setCutsceneTicks(int ticks) {
		// Negative input is stored as 0, so for example setCutsceneTicks(-5) leaves 0.
		this.cutsceneTicks = Math.max(0, ticks);
	}

	public SpPhase getSpPhase() {
		// Reads the synched ordinal where f_46443_ is set and the field elsewhere, because
		// setSpPhase writes synched data only where f_46443_ is false.
		return this.m_9236_().f_46443_ ? SpPhase.values()[this.f_19804_.m_135370_(DATA_PHASE)] : this.spPhase;
	}

	public void setSpPhase(SpPhase phase) {
		// Null becomes HIDDEN, so the field is never null.
		this.spPhase = phase == null ? SpPhase.HIDDEN : phase;

		if (!this.m_9236_().f_46443_) {
			this.f_19804_.m_135381_(DATA_PHASE, this.spPhase.ordinal());
			// Clears the pre-attack placement flag and the flee flag whenever their phase is left,
			// so re-entering either phase starts fresh.
			if (this.spPhase != SpPhase.PRE_ATTACK)
				this.getPersistentData().m_128473_("pre_attack_position_ready");
			if (this.spPhase != SpPhase.FLEE)
				this.getPersistentData().m_128473_("FleeEscape");
			// PRE_ATTACK, ATTACK and CUTSCENE hold the knife in the main hand; any other phase
			// strips knives from both hands through removeMimicKnife.
			if (this.spPhase == SpPhase.PRE_ATTACK || this.spPhase == SpPhase.ATTACK || this.spPhase == SpPhase.CUTSCENE)
				this.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(ImposterModItems.KNIFE.get()));
			else
				removeMimicKnife();
		}
	}

	public PreAttackType getPreAttackType() {
		return this.preAttackType;
	}

	public void setPreAttackType(PreAttackType type) {
		this.preAttackType = type == null ? PreAttackType.CORNER : type;
	}

	public int getSpPhaseScore() {
		return this.spPhaseScore;
	}

	/**
	 * The four counters below clamp negative values to 0.
	 */
	public void setSpPhaseScore(int score) {
		this.spPhaseScore = Math.max(0, score);
	}

	public int getSpAggression() {
		return this.spAggression;
	}

	public void setSpAggression(int aggression) {
		this.spAggression = Math.max(0, aggression);
	}

	public int getSpLookCount() {
		return this.spLookCount;
	}

	public void setSpLookCount(int count) {
		this.spLookCount = Math.max(0, count);
	}

	public long getSpPhaseTimer() {
		return this.spPhaseTimer;
	}

	public void setSpPhaseTimer(long timer) {
		this.spPhaseTimer = Math.max(0L, timer);
	}

	public long getSpCooldownUntil() {
		return this.spCooldownUntil;
	}

	public void setSpCooldownUntil(long cooldownUntil) {
		this.spCooldownUntil = Math.max(0L, cooldownUntil);
	}

	public boolean wasSpSeen() {
		return this.spWasSeen;
	}

	public void setSpWasSeen(boolean seen) {
		this.spWasSeen = seen;
	}

	/**
	 * Example: with spCooldownUntil 1200 this is true at time 1199 and false from 1200 on.
	 */
	public boolean isSpOnCooldown() {
		return this.m_9236_().m_46467_() < this.spCooldownUntil;
	}

	/**
	 * Applies a 20-tick effect at amplifier 0, with both trailing flags false.
	 */
	public void applyTeleportCloak() {
		this.m_7292_(new MobEffectInstance(MobEffects.f_19609_, 20, 0, false, false));
	}

	@Override
	public void m_7380_(CompoundTag compound) {
		super.m_7380_(compound);
		UUID playerUuid = this.getPlayerUuid();
		if (playerUuid != null)
			compound.m_128359_("AssignedPlayerUuid", playerUuid.toString());
		compound.m_128359_("AssignedPlayerName", this.f_19804_.m_135370_(DATA_PLAYER_NAME));
		if (this.getTargetPlayerUuid() != null)
			compound.m_128362_("BehaviorTargetUuid", this.getTargetPlayerUuid());
		compound.m_128379_("Spotted", this.spotted);
		compound.m_128379_("SpottedForFirstTime", this.spottedForFirstTime);
		compound.m_128359_("SpPhase", this.spPhase.name());
		compound.m_128359_("PreAttackType", this.preAttackType.name());
		compound.m_128405_("SpPhaseScore", this.spPhaseScore);
		compound.m_128405_("SpAggression", this.spAggression);
		compound.m_128405_("SpLookCount", this.spLookCount);
		compound.m_128356_("SpPhaseTimer", this.spPhaseTimer);
		compound.m_128356_("SpCooldownUntil", this.spCooldownUntil);
		compound.m_128379_("SpWasSeen", this.spWasSeen);
		compound.m_128405_("CutsceneStage", this.getCutsceneStage());
		compound.m_128405_("CutsceneTicks", this.cutsceneTicks);
	}

	@Override
	public void m_7378_(CompoundTag compound) {
		super.m_7378_(compound);
		if (compound.m_128441_("AssignedPlayerUuid"))
			this.setPlayerUuid(parseUuid(compound.m_128461_("AssignedPlayerUuid")));
		else if (compound.m_128441_("AssignedPlayerId")) {
			// The numeric-id key resolves only when an entity with that id exists in the level at
			// load time and is a Player.
			Entity legacyPlayer = this.m_9236_().m_6815_(compound.m_128451_("AssignedPlayerId"));
			if (legacyPlayer instanceof Player player)
				this.setPlayerUuid(player.m_20148_());
		}
		if (compound.m_128441_("AssignedPlayerName"))
			this.setAssignedPlayerName(compound.m_128461_("AssignedPlayerName"));
		if (compound.m_128403_("BehaviorTargetUuid"))
			this.setTargetPlayerUuid(compound.m_128342_("BehaviorTargetUuid"));
		this.spotted = compound.m_128471_("Spotted");
		this.spottedForFirstTime = compound.m_128471_("SpottedForFirstTime");
		// setSpPhase is used so the synched ordinal and held item follow the loaded phase; any
		// text that names no constant, the empty string included, becomes HIDDEN.
		try {
			this.setSpPhase(SpPhase.valueOf(compound.m_128461_("SpPhase")));
		} catch (IllegalArgumentException ignored) {
			this.setSpPhase(SpPhase.HIDDEN);
		}
		try {
			this.preAttackType = PreAttackType.valueOf(compound.m_128461_("PreAttackType"));
		} catch (IllegalArgumentException ignored) {
			this.preAttackType = PreAttackType.CORNER;
		}
		this.spPhaseScore = compound.m_128451_("SpPhaseScore");
		this.spAggression = compound.m_128451_("SpAggression");
		this.spLookCount = compound.m_128451_("SpLookCount");
		this.spPhaseTimer = compound.m_128454_("SpPhaseTimer");
		this.spCooldownUntil = compound.m_128454_("SpCooldownUntil");
		this.spWasSeen = compound.m_128471_("SpWasSeen");
		// The stage and tick counter always restart at 0 after a load.
		this.setCutsceneStage(0);
		this.cutsceneTicks = 0;
		// A cutscene cannot resume after loading, so the imposter flees instead. Its victim gets
		// its gravity back from its own mark (ImposterSceneServerRuntime.playerTick).
		if (this.spPhase == SpPhase.CUTSCENE) {
			this.setSpPhase(SpPhase.FLEE);
			this.m_20242_(false);
		}
		// Without this reset, a later scene could skip stabs whose index was already counted.
		this.lastAppliedStab = 0;
	}

	@Override
	public Packet<ClientGamePacketListener> m_5654_() {
		// Uses the Forge spawning packet so the PlayMessages constructor above builds the entity
		// on the receiving side.
		return NetworkHooks.getEntitySpawningPacket(this);
	}

	@Override
	protected void m_8099_() {
		super.m_8099_();
		this.m_21573_().m_26575_().m_77355_(true);
		this.f_21345_.m_25352_(1, new OpenDoorGoal(this, true));
		// Goals are registered with numbers 1 to 6; the imposter's own goal sits at 3, between
		// door opening and wandering.
		this.f_21345_.m_25352_(3, new SingleplayerImposterGoal(this));
		this.f_21345_.m_25352_(4, new RandomStrollGoal(this, 1));
		this.f_21345_.m_25352_(5, new RandomLookAroundGoal(this));
		this.f_21345_.m_25352_(6, new FloatGoal(this));
	}

	@Override
	public MobType m_6336_() {
		return MobType.f_21640_;
	}

	/**
	 * Returns false for any distance, so distance to players never triggers this check.
	 */
	@Override
	public boolean m_6785_(double distanceToClosestPlayer) {
		return false;
	}

	@Override
	public double m_6049_() {
		return -0.35d;
	}

	@Override
	public SoundEvent m_7975_(DamageSource ds) {
		// Looks both sounds up by registry name rather than through fields.
		return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("entity.generic.hurt"));
	}

	@Override
	public SoundEvent m_5592_() {
		return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("entity.generic.death"));
	}

	@Override
	public void m_8119_() {
		super.m_8119_();
		if (!this.m_9236_().f_46443_) {
			// The cutscene is excluded so the swimming pose never mixes with scripted placement;
			// leaving water resets a SWIMMING pose to STANDING.
			final boolean inWater = this.m_20069_() && !this.m_20159_() && this.spPhase != SpPhase.CUTSCENE;
			this.m_20282_(inWater);
			if (inWater) {
				this.m_20124_(Pose.SWIMMING);
				this.m_20260_(false);
			} else if (this.m_20089_() == Pose.SWIMMING) {
				this.m_20124_(Pose.STANDING);
			}
			// Runs every server tick, so a knife picked up or left over outside the attack phases
			// is removed again at once.
			removeMimicKnife();
		}
		if (this.m_9236_().m_5776_()) {
			this.animationState0.m_246184_(SquatAnimProcedure.execute(this), this.f_19797_);
			this.animationState1.m_246184_(SwinganimProcedure.execute(this), this.f_19797_);
			this.animationState2.m_246184_(this.getCutsceneStage() > 0, this.f_19797_);
		}
		if (!this.m_9236_().m_5776_()) {
			// Despawn once no eligible player has been nearby for a while
			if (this.f_19797_ % 20 == 0 && this.spPhase != SpPhase.CUTSCENE) {
				final long gameTime = this.m_9236_().m_46467_();
				final CompoundTag persistentData = this.getPersistentData();
				if (this.getBehaviorPlayer() == null && persistentData.m_128441_("legacy_last_near_player")) {
					if (gameTime - persistentData.m_128454_("legacy_last_near_player") > 20L * 300L)
						this.m_146870_();
				} else {
					persistentData.m_128356_("legacy_last_near_player", gameTime);
				}
			}
			// Scene logic runs only outside the m_5776_ branch, so animation and simulation stay
			// on separate sides.
			if (this.spPhase == SpPhase.CUTSCENE)
				tickCutscene();
		}
	}

	public void startCutscene(Player player) {
		// Does nothing when the player fails the m_6084_, m_7500_ or m_5833_ checks, when a scene
		// is already running (stage above 0), or when the runtime already holds this player for
		// any imposter.
		if (this.m_9236_().m_5776_() || player == null || !player.m_6084_() || player.m_7500_() || player.m_5833_() || this.getCutsceneStage() > 0 || ImposterSceneServerRuntime.isHeld(player))
			return;
		ImposterSceneLibrary.Scene loadedScene = ImposterSceneServerRuntime.get(this.m_9236_().m_7654_());
		// A missing scene, or one without bones, aborts before any state is touched.
		if (loadedScene == null || loadedScene.bones().isEmpty())
			return;
		this.sceneDuration = loadedScene.durationGameTicks();
		this.sceneVictim = player;
		// The fishing-rod chase is stopped first so it cannot pull the imposter during the scene.
		FishingRodChaseProcedure.stop(this);
		this.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(ImposterModItems.KNIFE.get()));
		this.sceneSafeStart = this.m_20182_();
		this.sceneInstance = this.m_9236_().m_46467_();
		// Both gravity flags are captured before being forced on below, so startFlee can restore
		// the exact earlier values.
		this.victimHadNoGravity = player.m_20068_();
		this.actorHadNoGravity = this.m_20068_();
		// Also kept with the player, so a victim saved mid-scene gets it back once loaded unheld.
		player.getPersistentData().m_128379_("imposter_scene_had_no_gravity", this.victimHadNoGravity);
		player.m_20242_(true);
		ImposterSceneServerRuntime.hold(player, this);
		// Setting the phase also equips the knife through setSpPhase, and it must come before
		// holding starts being enforced by tickCutscene.
		this.setSpPhase(SpPhase.CUTSCENE);
		this.m_9236_().m_6263_(player, this.m_20185_(), this.m_20186_(), this.m_20189_(), ImposterSounds.STAB_SERVER.get(), SoundSource.HOSTILE, 1.0F, 1.0F);
		this.setTargetPlayerUuid(player.m_20148_());
		this.setSpPhaseTimer(0L);
		// Clears the attack target and stops navigation so no goal or path moves the imposter
		// against the scripted frames.
		this.m_6710_(null);
		this.m_21573_().m_26573_();
		this.m_20242_(true);
		this.f_19789_ = 0.0F;
		this.cinematicFallProtection = false;
		this.cutsceneTicks = 0;
		this.lastAppliedStab = 0;
		this.setCutsceneStage(1);
		ImposterMod.LOGGER.info("[CutsceneServer] START imposter={} player={} at imposterPos=({}, {}, {}) playerPos=({}, {}, {})", this.m_19879_(), player.m_20148_(), this.m_20185_(), this.m_20186_(), this.m_20189_(), player.m_20185_(), player.m_20186_(), player.m_20189_());
		// prepareGrabPosition must run first, because applyScenePlacement and updatePlayerView
		// read the facing yaw and anchor it computes.
		this.prepareGrabPosition(player);
		this.applyScenePlacement(player, 0);
		this.updatePlayerView(player);
		// The effect lasts exactly sceneDuration ticks, so it ends with the scene.
		player.m_7292_(new MobEffectInstance(MobEffects.f_216964_, this.sceneDuration, 0, false, false));
		// For a ServerPlayer, the just-placed position and rotation are passed to f_8906_.m_9774_.
		if (player instanceof ServerPlayer sp)
			sp.f_8906_.m_9774_(player.m_20185_(), player.m_20186_(), player.m_20189_(), player.m_146908_(), player.m_146909_());
		// The first packet carries stage 1 and tick 0.
		this.syncCutscene(player);
	}

	private void tickCutscene() {
		// Victim lookup order: the in-memory victim, then the behaviour target UUID, then the
		// assigned player UUID.
		Entity assigned = this.sceneVictim != null ? this.sceneVictim : getAssignedTargetPlayer();
		if (assigned == null)
			assigned = this.getAssignedPlayer();
		// A missing, dead, m_7500_ or m_5833_ victim, or one in another level, ends the scene
		// early through startFlee.
		if (!(assigned instanceof Player player) || !player.m_6084_() || player.m_7500_() || player.m_5833_()
				|| player.m_9236_() != this.m_9236_()) {
			startFlee();
			return;
		}
		// Incremented before use, so the first call is tick 1 and a stab at tick 14 fires on the
		// fourteenth call.
		this.cutsceneTicks++;
		final int tick = this.cutsceneTicks;
		holdPlayerInFront(player);
		// Example: at tick 20, index 1 matches and lastAppliedStab 1 is below 2, so stage becomes
		// 3 and one stab lands; the break keeps it to one stab per tick.
		for (int i = 0; i < STAB_TICKS.length; i++) {
			if (tick == STAB_TICKS[i] && this.lastAppliedStab < i + 1) {
				this.lastAppliedStab = i + 1;
				this.setCutsceneStage(i + 2);
				applyStab(player);
				break;
			}
		}
		// From tick 38 the stage stays 6; the check avoids rewriting the synched value each tick.
		if (tick >= RELEASE_TICK && this.getCutsceneStage() != 6)
			this.setCutsceneStage(6);
		this.syncCutscene(player);
		// The end test runs after the packet, so the final frame is still sent before startFlee
		// sends stage 0.
		if (tick >= this.sceneDuration) {
			startFlee();
		}
	}

	private void applyStab(Player player) {
		// Damage comes from config and uses a source built from this imposter; f_19802_ is zeroed
		// just before the hit.
		final float stabDamage = ImpostermodConfiguration.IMPOSTER_CUTSCENE_STAB_DAMAGE.get().floatValue();
		player.f_19802_ = 0;
		player.m_6469_(this.m_9236_().m_269111_().m_269333_(this), stabDamage);
		this.m_6674_(InteractionHand.MAIN_HAND);
		this.m_9236_().m_5594_(null, player.m_20183_(), SoundEvents.f_12316_, SoundSource.PLAYERS, 1.0F, 0.8F);
	}

	/**
	 * Faces the imposter toward the player and records grab points and the scene anchor. Example:
	 * with the player 2 blocks away on +z, atan2(0, 2) gives facing 0 and imposter yaw 0, and the
	 * grab target lands 1.2 blocks along +z.
	 */
	private void prepareGrabPosition(Player player) {
		this.scenePlacementReady = false;
		this.sceneFacingYaw = -this.m_146908_();
		final double dx = player.m_20185_() - this.m_20185_();
		final double dz = player.m_20189_() - this.m_20189_();
		// When the two are within 0.01 blocks horizontally, atan2 is unreliable, so the negated
		// current yaw is kept instead. Example: dx 2 and dz 0 give facing 90 and imposter yaw -90.
		if (dx * dx + dz * dz > 1.0E-4) {
			this.sceneFacingYaw = Mth.m_14177_((float) Math.toDegrees(Math.atan2(dx, dz)));
			final float imposterYaw = Mth.m_14177_(-this.sceneFacingYaw);
			this.m_146922_(imposterYaw);
			this.m_5616_(imposterYaw);
			this.f_19859_ = imposterYaw;
			this.f_20886_ = imposterYaw;
			this.m_5618_(imposterYaw);
			this.f_20884_ = imposterYaw;
		}
		final double yawRadians = Math.toRadians(this.sceneFacingYaw);
		this.grabStartX = player.m_20185_();
		this.grabStartY = player.m_20186_();
		this.grabStartZ = player.m_20189_();
		// Fallback grab point 1.2 blocks in front of the imposter along the facing direction, at
		// the imposter's height.
		this.grabTargetX = this.m_20185_() + Math.sin(yawRadians) * 1.2D;
		this.grabTargetY = this.m_20186_();
		this.grabTargetZ = this.m_20189_() + Math.cos(yawRadians) * 1.2D;
		ImposterSceneLibrary.Scene scene = ImposterSceneServerRuntime.get(this.m_9236_().m_7654_());
		if (scene != null) {
			// Anchor the scene so the imposter's first-frame position matches where it stands now
			Vec3 imposterOrigin = ImposterSceneServerRuntime.toWorldOffset(
					scene.actorPosition("knife attack", "imposter_geo", 0), this.sceneFacingYaw);
			// Subtracting the rotated first-frame offset means frame 0 of the scene reproduces the
			// imposter's current position, so the scene starts without a jump.
			Vec3 anchor = new Vec3(this.m_20185_() - imposterOrigin.m_7096_(),
					this.m_20186_() - imposterOrigin.m_7098_(), this.m_20189_() - imposterOrigin.m_7094_());
			this.sceneAnchorX = anchor.f_82479_;
			this.sceneAnchorY = anchor.f_82480_;
			this.sceneAnchorZ = anchor.f_82481_;
			this.scenePlacementReady = true;
			// The logged distance is the z gap between the player and imposter first-frame
			// positions in scene units.
			ImposterMod.LOGGER.info("[CutsceneServer] placement ready facingYaw={} imposterYaw={} anchor=({}, {}, {}) sceneDistancePixels={}",
					this.sceneFacingYaw, Mth.m_14177_(-this.sceneFacingYaw),
					this.sceneAnchorX, this.sceneAnchorY, this.sceneAnchorZ,
					scene.actorPosition("knife attack", "player", 0).z()
							- scene.actorPosition("knife attack", "imposter_geo", 0).z());
		} else {
			ImposterMod.LOGGER.warn("[CutsceneServer] scene placement unavailable; using fallback grab position");
		}
	}

	/**
	 * Normally replays the scene frame for the current tick; the fallback below only runs when no
	 * anchor exists.
	 */
	private void holdPlayerInFront(Player player) {
		if (this.scenePlacementReady) {
			this.applyScenePlacement(player, this.cutsceneTicks);
			this.updatePlayerView(player);
			if (this.cutsceneTicks <= 3 || this.cutsceneTicks % 10 == 0)
				ImposterMod.LOGGER.debug("[CutsceneServer] tick={} imposterPos=({}, {}, {}) "
						+ "playerPos=({}, {}, {}) playerRot=({}, {}, {})", this.cutsceneTicks,
						this.m_20185_(), this.m_20186_(), this.m_20189_(),
						player.m_20185_(), player.m_20186_(), player.m_20189_(),
						player.m_146908_(), player.m_146909_(), player.m_6080_());
			return;
		}
		// Fallback: ease the player towards the grab point with a cubic ease-out
		final double progress = Mth.m_14008_((this.cutsceneTicks - 1) / 11.0D, 0.0D, 1.0D);
		final double eased = 1.0D - Math.pow(1.0D - progress, 3.0D);
		player.m_6034_(
				Mth.m_14139_(eased, this.grabStartX, this.grabTargetX),
				Mth.m_14139_(eased, this.grabStartY, this.grabTargetY),
				Mth.m_14139_(eased, this.grabStartZ, this.grabTargetZ)
		);
		// Motion is zeroed each tick so velocity never carries the player off the eased point.
		player.m_20256_(Vec3.f_82478_);
		player.f_19864_ = true;
		this.updatePlayerView(player);
	}

	private void applyScenePlacement(Player player, int sceneTick) {
		// Navigation, motion and fall values are cleared even when no scene is loaded, and the
		// method returns just after that.
		this.m_21573_().m_26573_();
		this.m_20256_(Vec3.f_82478_);
		this.f_19789_ = 0.0F;
		player.f_19789_ = 0.0F;
		player.m_6858_(false);
		player.m_20260_(false);
		ImposterSceneLibrary.Scene scene = ImposterSceneServerRuntime.get(this.m_9236_().m_7654_());
		if (scene == null)
			return;
		// Both bodies are placed from the same anchor and facing, so their relative spacing
		// follows the scene's frames.
		this.m_146884_(ScenePlacement.physicalPosition(scene, "imposter_geo",
				sceneTick, this.sceneFacingYaw, this.sceneAnchorX, this.sceneAnchorY, this.sceneAnchorZ));
		player.m_146884_(ScenePlacement.physicalPosition(scene, "player",
				sceneTick, this.sceneFacingYaw, this.sceneAnchorX, this.sceneAnchorY, this.sceneAnchorZ));
		// The imposter yaw is the negated facing, wrapped; for example, facing 90 gives -90.
		final float imposterYaw = Mth.m_14177_(-this.sceneFacingYaw);
		this.m_146922_(imposterYaw);
		this.m_5616_(imposterYaw);
		this.f_19859_ = imposterYaw;
		this.f_20886_ = imposterYaw;
		this.m_5618_(imposterYaw);
		this.f_20884_ = imposterYaw;
		player.m_20256_(Vec3.f_82478_);
		player.f_19864_ = true;
	}

	private void syncCutscene(Player player) {
		this.sendScenePacket(player, this.getCutsceneStage());
	}

	private void sendScenePacket(Player player, int stage) {
		// Sent to every player in this dimension, not only the victim, with the instance id,
		// stage, tick, anchor and the victim's pose.
		var packet = new CutscenePacket(this.m_19879_(), player.m_19879_(), this.sceneInstance, stage, this.sceneDuration,
				this.cutsceneTicks, this.sceneAnchorX, this.sceneAnchorY, this.sceneAnchorZ, this.sceneFacingYaw,
				player.m_20185_(), player.m_20186_(), player.m_20189_(), player.m_146908_(), player.m_146909_());
		ImposterMod.PACKET_HANDLER.send(PacketDistributor.DIMENSION.with(() -> this.m_9236_().m_46472_()), packet);
	}

	/**
	 * Public re-entry point that re-applies the hold; it does nothing when no stage is active, the
	 * imposter fails m_6084_, or the player is in another level.
	 */
	public void enforceScenePlayer(Player player) {
		if (this.getCutsceneStage() <= 0 || !this.m_6084_() || player.m_9236_() != this.m_9236_())
			return;
		this.holdPlayerInFront(player);
		player.f_19789_ = 0.0F;
		player.m_20256_(Vec3.f_82478_);
	}

	/**
	 * Aims the victim's view along the scene's head bone for the current tick. Example: a world
	 * forward of (0,0,1) gives yaw 0 and pitch 0, (-1,0,0) gives yaw 90, and (0,1,0) gives pitch
	 * -90.
	 */
	private void updatePlayerView(Player player) {
		ImposterSceneLibrary.Scene scene = ImposterSceneServerRuntime.get(this.m_9236_().m_7654_());
		if (scene == null)
			return;
		// A missing scene or head matrix leaves the view unchanged.
		Matrix4f head = scene.boneMatrices("knife attack", "player", this.cutsceneTicks).get("head");
		if (head == null)
			return;
		Vector3f forward = head.transformDirection(new Vector3f(0.0F, 0.0F, -1.0F));
		forward.rotateY((float) Math.toRadians(this.sceneFacingYaw));
		float yaw = (float) Math.toDegrees(Math.atan2(-forward.x, forward.z));
		float pitch = (float) -Math.toDegrees(Math.atan2(forward.y, Math.hypot(forward.x, forward.z)));
		setPlayerViewAngles(player, yaw, pitch);
	}

	/**
	 * Writes the yaw to each rotation setter and field listed, and the pitch to m_146926_ and
	 * f_19860_, so none of them keeps an older value.
	 */
	private static void setPlayerViewAngles(Player player, float yaw, float pitch) {
		player.m_146922_(yaw);
		player.m_5616_(yaw);
		player.m_5618_(yaw);
		player.m_146926_(pitch);
		player.f_19859_ = yaw;
		player.f_20886_ = yaw;
		player.f_20884_ = yaw;
		player.f_19860_ = pitch;
	}

	/**
	 * Ends any running cutscene and switches to FLEE; it is also the abort path from tickCutscene
	 * and the normal end of the scene.
	 */
	public void startFlee() {
		if (this.getCutsceneStage() > 0)
			restoreSceneFooting();
		Entity assigned = this.sceneVictim != null ? this.sceneVictim : getAssignedTargetPlayer();
		if (assigned == null)
			assigned = this.getAssignedPlayer();
		// The victim is restored only while the stage is still above 0, because the stored gravity
		// flags describe only a running scene.
		if (assigned instanceof Player player && this.getCutsceneStage() > 0) {
			player.m_20242_(this.victimHadNoGravity);
			player.getPersistentData().m_128473_("imposter_scene_had_no_gravity");
			player.f_19789_ = 0.0F;
			player.m_20256_(Vec3.f_82478_);
			updatePlayerView(player);
			ImposterSceneServerRuntime.release(player, this);
			// Stage 0 in the packet tells every receiver that this scene has ended.
			sendScenePacket(player, 0);
			if (player instanceof ServerPlayer sp && sp.m_9236_() == this.m_9236_())
				sp.f_8906_.m_9774_(player.m_20185_(), player.m_20186_(), player.m_20189_(), player.m_146908_(), player.m_146909_());
		}
		// With FLEE set, setSpPhase strips the knife and publishes the new phase.
		this.setSpPhase(SpPhase.FLEE);
		this.m_20242_(this.actorHadNoGravity);
		this.f_19789_ = 0F;
		// Arms the one-shot guard, so a drop after leaving scripted placement deals no damage.
		this.cinematicFallProtection = true;
		this.m_20256_(Vec3.f_82478_);
		this.setSpPhaseTimer(0L);
		this.m_6710_(null);
		this.m_21573_().m_26573_();

		// Cleared only after the victim handling above, which tests the stage.
		this.setCutsceneStage(0);
		this.sceneVictim = null;
		this.sceneSafeStart = null;

		this.cutsceneTicks = 0;
		this.lastAppliedStab = 0;
		ImposterEscape.tick(this);
	}

	/**
	 * During ATTACK, PRE_ATTACK or CUTSCENE, returns the locked target while it passes the
	 * m_6084_, m_7500_ and m_5833_ checks. Otherwise it returns the passing player with the
	 * smallest m_20280_ below 10000, or null.
	 */
	public Player getBehaviorPlayer() {
		if ((this.spPhase == SpPhase.ATTACK || this.spPhase == SpPhase.PRE_ATTACK || this.spPhase == SpPhase.CUTSCENE)
				&& this.getAssignedTargetPlayer() instanceof Player locked && locked.m_6084_()
				&& !locked.m_7500_() && !locked.m_5833_()) {
			return locked;
		}
		return this.m_9236_().m_6907_().stream().filter(p -> p.m_6084_() && !p.m_7500_() && !p.m_5833_())
				.filter(p -> this.m_20280_(p) < 10000D).min(Comparator.comparingDouble(this::m_20280_)).orElse(null);
	}

	@Override
	public boolean m_6147_() {
		// Never climbs during the cutscene. Otherwise it climbs when super agrees or when any of
		// the four horizontal neighbours is a LadderBlock.
		if (this.spPhase == SpPhase.CUTSCENE)
			return false;
		if (super.m_6147_())
			return true;
		for (Direction direction : Direction.Plane.HORIZONTAL) {
			if (this.m_9236_().m_8055_(this.m_20183_().m_121945_(direction)).m_60734_() instanceof LadderBlock)
				return true;
		}
		return false;
	}

	/**
	 * Lifts the imposter to at least the anchor height, then tries 17 lifts from 0 to 1 block in
	 * sixteenth steps; for example, step 3 lifts by 0.1875. The first box that is free of
	 * collisions, and also supported from 0.08 below unless the imposter had no gravity, wins.
	 */
	private void restoreSceneFooting() {
		Vec3 current = this.m_20182_();
		Vec3 candidate = new Vec3(current.f_82479_,
				Math.max(current.f_82480_, this.sceneAnchorY), current.f_82481_);
		AABB box = this.m_20191_().m_82383_(candidate.m_82546_(current));
		// Lift in sixteenth-block steps until the box is free and, unless floating, standing on something
		for (int step = 0; step <= 16; step++) {
			double lift = step / 16.0D;
			AABB raised = box.m_82386_(0, lift, 0);
			boolean clear = !this.m_9236_().m_186434_(this, raised.m_82406_(1.0E-7D)).iterator().hasNext();
			boolean supported = this.m_9236_()
					.m_186434_(this, new AABB(raised.f_82288_, raised.f_82289_ - 0.08D,
							raised.f_82290_, raised.f_82291_, raised.f_82289_, raised.f_82293_)).iterator().hasNext();
			// An imposter that floated before the scene needs no support, so the first clear box
			// is enough.
			if (clear && (this.actorHadNoGravity || supported)) {
				this.m_6034_(candidate.f_82479_, candidate.f_82480_ + lift, candidate.f_82481_);
				this.m_6853_(supported);
				this.f_19864_ = true;
				return;
			}
		}
		// If no lift works, it returns to the pre-scene position only when that box is
		// collision-free; otherwise it stays where it is.
		if (this.sceneSafeStart != null) {
			AABB startBox = this.m_20191_()
					.m_82383_(this.sceneSafeStart.m_82546_(this.m_20182_()));
			if (!this.m_9236_().m_186434_(this, startBox.m_82406_(1.0E-7D)).iterator().hasNext())
				this.m_146884_(this.sceneSafeStart);
		}
		this.f_19864_ = true;
	}

	@Override
	public boolean m_142535_(float fallDistance, float multiplier,
			DamageSource source) {
		// Swallows exactly one fall after startFlee and clears the flag, so later falls are
		// handled by super as usual.
		if (this.cinematicFallProtection) {
			this.cinematicFallProtection = false;
			this.f_19789_ = 0.0F;
			ImposterMod.LOGGER.debug(
					"[CutsceneServer] suppressed cinematic fall damage distance={}",
					fallDistance);
			return false;
		}
		return super.m_142535_(fallDistance, multiplier, source);
	}

	/**
	 * Drops all attack state back to HIDDEN and starts the configured cooldown. Example: at time
	 * 5000 with 1200 configured ticks, beginChase is refused until time 6200.
	 */
	public void resetToHiddenAfterChase() {
		FishingRodChaseProcedure.stop(this);
		this.getPersistentData().m_128379_("has_knife", false);
		this.getPersistentData().m_128379_("is_attacking", false);
		this.getPersistentData().m_128350_("stealth_meter", 0F);
		// Runs after the knife flags are cleared, so item switching sees a non-attacking imposter.
		AIProcedure.handleNaturalItemSwitching(this, this.m_9236_().m_46467_(), this.getPersistentData());
		this.m_6710_(null);
		this.setSpPhase(SpPhase.HIDDEN);
		this.setSpPhaseTimer(0L);
		this.setSpPhaseScore(0);
		this.setSpAggression(0);
		this.setSpLookCount(0);
		this.setSpCooldownUntil(this.m_9236_().m_46467_() + ImpostermodConfiguration.IMPOSTER_ATTACK_COOLDOWN_TICKS.get().intValue());
	}

	@Override
	public void m_6075_() {
		super.m_6075_();
		// Re-applies the armour configuration every 20 ticks on the side where f_46443_ is false.
		if (!this.m_9236_().f_46443_ && this.f_19797_ % 20 == 0) {
			ImposterAssignSkinProcedure.enforceArmorConfig(this);
		}
	}

	private void removeMimicKnife() {
		// Leaves knives alone in the three knife phases; otherwise it empties whichever hand holds
		// one.
		if (this.spPhase == SpPhase.PRE_ATTACK || this.spPhase == SpPhase.ATTACK || this.spPhase == SpPhase.CUTSCENE)
			return;
		for (EquipmentSlot slot : new EquipmentSlot[]{EquipmentSlot.MAINHAND, EquipmentSlot.OFFHAND}) {
			if (this.m_6844_(slot).m_150930_(ImposterModItems.KNIFE.get()))
				this.m_8061_(slot, ItemStack.f_41583_);
		}
	}

	@Override
	public void m_5844_() {
		// Uses the same condition as the tick: in water, not a passenger, and not in the cutscene.
		if (!this.m_9236_().f_46443_)
			this.m_20282_(this.m_20069_() && !this.m_20159_() && this.getSpPhase() != SpPhase.CUTSCENE);
	}


	@Override
	public void m_7023_(Vec3 input) {
		if (this.m_20069_() && !this.m_20159_() && this.getSpPhase() != SpPhase.CUTSCENE) {
			if (!this.m_9236_().f_46443_) {
				Player target = this.getBehaviorPlayer();
				if (target != null && this.getSpPhase() != SpPhase.FLEE) {
					Vec3 direction = target.m_20182_().m_82546_(this.m_20182_());
					double horizontal = direction.m_165924_();
					// Yaw is atan2(dz, dx) minus 90; for example, a target straight along +z gives
					// 90 − 90 = 0. Pitch uses at least 0.01 as the horizontal distance, so a
					// target straight overhead does not divide by zero.
					this.m_146922_((float) (Math.atan2(direction.f_82481_, direction.f_82479_) * 180.0D / Math.PI) - 90F);
					this.m_146926_((float) (-Math.atan2(direction.f_82480_, Math.max(0.01D, horizontal)) * 180.0D / Math.PI));
					// It stops pushing forward within 0.6 blocks horizontally in ATTACK and within
					// 2.0 in other phases.
					input = new Vec3(0.0D, 0.0D, horizontal > (this.getSpPhase() == SpPhase.ATTACK ? 0.6D : 2.0D) ? 0.98D : 0.0D);
				} else if (input.m_82556_() > 0.0D) {
					input = input.m_82541_().m_82490_(0.98D);
				}
			}

			// Rise when low on air, otherwise follow the look direction vertically
			double lookY = this.m_20146_() < 100 ? 1.0D : this.m_20154_().f_82480_;
			Vec3 velocity = this.m_20184_();
			this.m_20256_(velocity.m_82520_(0.0D, (lookY - velocity.f_82480_) * (lookY < -0.2D ? 0.085D : 0.06D), 0.0D));

			// The sprint flag is forced on only for the super call, then put back to its earlier
			// value.
			boolean wasSprinting = this.m_20142_();
			this.m_6858_(true);
			super.m_7023_(input);
			this.m_6858_(wasSprinting);
		} else {
			super.m_7023_(input);
		}
	}

	@Override
	public float m_6113_() {
		// Fixed 0.13 in water, whatever the speed attribute is.
		return this.m_20069_() ? 0.13F : super.m_6113_();
	}

	@Override
	protected float m_6431_(Pose pose, EntityDimensions size) {
		// Eye heights match the custom boxes below: 0.4 within the 0.6-tall swimming box, and 1.27
		// within the 1.5-tall crouching box.
		if (pose == Pose.SWIMMING)
			return 0.4F;
		if (pose == Pose.CROUCHING)
			return 1.27F;
		return super.m_6431_(pose, size);
	}

	@Override
	public EntityDimensions m_6972_(Pose pose) {
		if (pose == Pose.SWIMMING)
			return EntityDimensions.m_20395_(0.6F, 0.6F);
		if (pose == Pose.CROUCHING)
			return EntityDimensions.m_20395_(0.6F, 1.5F);
		return super.m_6972_(pose);
	}

	public void beginChase() {
		// Targets whoever getBehaviorPlayer returns, which may be null; the overload then does
		// nothing.
		this.beginChase(this.getBehaviorPlayer());
	}

	public void beginChase(Player victim) {
		// Refused where f_46443_ is set, during cooldown, or while already attacking, in a
		// cutscene or fleeing; the victim must also pass the three player checks.
		if (this.m_9236_().f_46443_ || this.isSpOnCooldown() || this.spPhase == SpPhase.ATTACK || this.spPhase == SpPhase.CUTSCENE || this.spPhase == SpPhase.FLEE)
			return;
		if (victim == null || !victim.m_6084_() || victim.m_7500_() || victim.m_5833_())
			return;
		this.setTargetPlayerUuid(victim.m_20148_());
		this.setSpPhase(SpPhase.ATTACK);
		this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), ImposterSounds.SPOTTED.get(), SoundSource.HOSTILE, 1.0F, 1.0F);
		// Starts the attack timer at the configured duration and marks the knife and attack flags
		// that other procedures read.
		this.setSpPhaseTimer(ImpostermodConfiguration.IMPOSTER_ATTACK_DURATION_TICKS.get().intValue());
		this.m_20124_(Pose.STANDING);
		this.m_20260_(false);
		this.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(ImposterModItems.KNIFE.get()));
		this.getPersistentData().m_128379_("has_knife", true);
		this.getPersistentData().m_128379_("is_attacking", true);
		this.getPersistentData().m_128350_("stealth_meter", 0F);
		this.m_6710_(victim);
	}

	@Override
	public boolean m_6469_(DamageSource source, float amount) {
		boolean damaged = super.m_6469_(source, amount);
		// Retaliates only after damage actually lands, only against a player source, and only from
		// HIDDEN, ACTIVE_STALKING or PRE_ATTACK.
		if (damaged && source.m_7639_() instanceof Player attacker && this.m_6084_() && (this.spPhase == SpPhase.HIDDEN || this.spPhase == SpPhase.ACTIVE_STALKING || this.spPhase == SpPhase.PRE_ATTACK))
			beginChase(attacker);
		return damaged;
	}

	public static void init() {}

	/**
	 * Default bases; the constructor replaces speed, health and damage with configured values for
	 * each instance.
	 */
	public static AttributeSupplier.Builder createAttributes() {
		AttributeSupplier.Builder builder = Mob.m_21552_();
		builder = builder.m_22268_(Attributes.f_22279_, 0.3);
		builder = builder.m_22268_(Attributes.f_22276_, 20);
		builder = builder.m_22268_(Attributes.f_22284_, 0);
		builder = builder.m_22268_(Attributes.f_22281_, 3);
		builder = builder.m_22268_(Attributes.f_22277_, 64);
		return builder;
	}
}
