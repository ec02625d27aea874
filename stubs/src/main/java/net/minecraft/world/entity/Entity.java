// Stand-in for Minecraft 1.20.1 (host for the imposter mod), written from the mod's callers.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityMountEvent;

/** Base of every entity: id/UUID, position, rotation, motion with block collision, synched data, NBT, riding. */
public abstract class Entity {
	private static final AtomicInteger NEXT_ID = new AtomicInteger();
	// Shared synched values: flag bits, pose ordinal, custom name, air.
	private static final EntityDataAccessor<Integer> DATA_FLAGS = SynchedEntityData.m_135353_(Entity.class, EntityDataSerializers.f_135028_);
	private static final EntityDataAccessor<Integer> DATA_POSE = SynchedEntityData.m_135353_(Entity.class, EntityDataSerializers.f_135028_);
	/**
	 * A custom name is held as plain text here, with an empty string meaning none, whereas
	 * Minecraft keeps an optional Component.
	 */
	private static final EntityDataAccessor<String> DATA_CUSTOM_NAME = SynchedEntityData.m_135353_(Entity.class, EntityDataSerializers.f_135030_);
	private static final EntityDataAccessor<Integer> DATA_AIR = SynchedEntityData.m_135353_(Entity.class, EntityDataSerializers.f_135028_);
	/**
	 * These masks differ from Minecraft, which keeps on-fire in bit 0 and holds no-gravity and
	 * name-visible as separate synched booleans.
	 */
	private static final int FLAG_SHIFT = 1, FLAG_SPRINT = 2, FLAG_SWIM = 4, FLAG_INVISIBLE = 8, FLAG_NO_GRAVITY = 16, FLAG_NAME_VISIBLE = 32;

	private final EntityType<?> type;
	private Level level;
	private int id = NEXT_ID.incrementAndGet();
	protected UUID uuid = UUID.randomUUID();
	private Vec3 position = Vec3.f_82478_;
	private Vec3 deltaMovement = Vec3.f_82478_;
	private AABB bb = new AABB(0, 0, 0, 0, 0, 0);
	private EntityDimensions dimensions;
	private float eyeHeight;
	private float yRot, xRot;
	public float f_19859_, f_19860_;
	public double f_19790_, f_19791_, f_19792_;
	public int f_19797_;
	public float f_19789_;
	public boolean f_19864_;
	public int f_19802_;
	protected final SynchedEntityData f_19804_;
	protected final RandomSource random = RandomSource.m_216327_();
	private boolean onGround, removed, inWater, inLava, eyeInWater;
	public boolean horizontalCollision, verticalCollision;
	private float maxUpStep;
	private CompoundTag persistentData;
	private Entity vehicle;
	private final List<Entity> passengers = new ArrayList<>();

	public Entity(EntityType<?> type, Level level) {
		this.type = type;
		this.level = level;
		this.dimensions = type.dimensions();
		this.f_19804_ = new SynchedEntityData(this);
		this.f_19804_.m_135372_(DATA_FLAGS, 0);
		this.f_19804_.m_135372_(DATA_POSE, Pose.STANDING.ordinal());
		this.f_19804_.m_135372_(DATA_CUSTOM_NAME, "");
		this.f_19804_.m_135372_(DATA_AIR, 300);
		this.m_8097_();
		this.eyeHeight = this.m_6431_(Pose.STANDING, this.dimensions);
		this.m_6034_(0, 0, 0);
	}

	protected abstract void m_8097_();
	protected abstract void m_7378_(CompoundTag tag);
	protected abstract void m_7380_(CompoundTag tag);

	// ---- identity
	public EntityType<?> m_6095_() { return type; }
	public int m_19879_() { return id; }
	public void setId(int id) { this.id = id; }
	public UUID m_20148_() { return uuid; }
	public void setUUID(UUID uuid) { this.uuid = uuid; }
	public Level m_9236_() { return level; }
	public void setLevel(Level level) { this.level = level; }
	public RandomSource getRandomSource() { return random; }

	public CompoundTag getPersistentData() {
		if (persistentData == null) persistentData = new CompoundTag();
		return persistentData;
	}

	/**
	 * Returns null here, where Minecraft supplies a spawn packet for the entity.
	 */
	public Packet<ClientGamePacketListener> m_5654_() { return null; }

	// ---- position and rotation
	public double m_20185_() { return position.f_82479_; }
	public double m_20186_() { return position.f_82480_; }
	public double m_20189_() { return position.f_82481_; }
	public Vec3 m_20182_() { return position; }
	public Vec3 m_20318_(float partial) {
		return new Vec3(f_19790_ + (position.f_82479_ - f_19790_) * partial, f_19791_ + (position.f_82480_ - f_19791_) * partial,
				f_19792_ + (position.f_82481_ - f_19792_) * partial);
	}
	public BlockPos m_20183_() { return BlockPos.m_274561_(position.f_82479_, position.f_82480_, position.f_82481_); }

	public void m_6034_(double x, double y, double z) {
		this.position = new Vec3(x, y, z);
		this.bb = dimensions.makeBoundingBox(x, y, z);
	}

	public void m_146884_(Vec3 pos) { m_6034_(pos.f_82479_, pos.f_82480_, pos.f_82481_); }

	public void m_7678_(double x, double y, double z, float yRot, float xRot) {
		m_6034_(x, y, z);
		f_19790_ = x; f_19791_ = y; f_19792_ = z;
		m_146922_(yRot); m_146926_(xRot);
		f_19859_ = this.yRot; f_19860_ = this.xRot;
	}

	public float m_146908_() { return yRot; }
	public float m_146909_() { return xRot; }
	public void m_146922_(float yRot) { if (Float.isFinite(yRot)) this.yRot = yRot; }
	/**
	 * Pitch is clamped to [-90, 90] here, unlike Minecraft's setter, which stores any finite value
	 * as given.
	 */
	public void m_146926_(float xRot) { if (Float.isFinite(xRot)) this.xRot = Math.max(-90f, Math.min(90f, xRot)); }
	public float m_6080_() { return 0f; }
	public void m_5616_(float yHeadRot) {}
	public void m_5618_(float yBodyRot) {}

	public Vec3 m_20184_() { return deltaMovement; }
	public void m_20256_(Vec3 v) { this.deltaMovement = v; }
	public void m_20334_(double x, double y, double z) { this.deltaMovement = new Vec3(x, y, z); }

	public AABB m_20191_() { return bb; }
	public void setBoundingBox(AABB bb) { this.bb = bb; }
	public float m_20206_() { return dimensions.f_20378_; }
	public float getBbWidth() { return dimensions.f_20377_; }
	public double getEyeY() { return position.f_82480_ + eyeHeight; }
	public float getEyeHeight() { return eyeHeight; }
	public Vec3 m_146892_() { return new Vec3(position.f_82479_, getEyeY(), position.f_82481_); }

	/**
	 * The partial tick is ignored here, so no interpolation happens; Minecraft blends the previous
	 * and current rotation when the argument is below 1.
	 */
	public Vec3 m_20252_(float partial) { return viewVector(xRot, yRot); }
	public Vec3 m_20154_() { return m_20252_(1.0F); }
	protected static Vec3 viewVector(float xRot, float yRot) {
		double p = Math.toRadians(xRot), y = Math.toRadians(-yRot);
		return new Vec3(Math.sin(y) * Math.cos(p), -Math.sin(p), Math.cos(y) * Math.cos(p));
	}

	public double m_20275_(double x, double y, double z) {
		double dx = position.f_82479_ - x, dy = position.f_82480_ - y, dz = position.f_82481_ - z;
		return dx * dx + dy * dy + dz * dz;
	}
	public double m_20238_(Vec3 v) { return m_20275_(v.f_82479_, v.f_82480_, v.f_82481_); }
	public double m_20280_(Entity e) { return m_20275_(e.m_20185_(), e.m_20186_(), e.m_20189_()); }
	public float m_20270_(Entity e) { return (float) Math.sqrt(m_20280_(e)); }

	// ---- dimensions and pose
	public EntityDimensions m_6972_(Pose pose) { return type.dimensions(); }
	protected float m_6431_(Pose pose, EntityDimensions size) { return size.f_20378_ * 0.85F; }

	public void refreshDimensions() {
		this.dimensions = m_6972_(m_20089_());
		this.eyeHeight = m_6431_(m_20089_(), dimensions);
		m_6034_(position.f_82479_, position.f_82480_, position.f_82481_);
	}

	public Pose m_20089_() { return Pose.values()[f_19804_.m_135370_(DATA_POSE)]; }
	public void m_20124_(Pose pose) {
		if (pose != m_20089_()) { f_19804_.m_135381_(DATA_POSE, pose.ordinal()); refreshDimensions(); }
	}

	private boolean flag(int bit) { return (f_19804_.m_135370_(DATA_FLAGS) & bit) != 0; }
	private void setFlag(int bit, boolean on) {
		int f = f_19804_.m_135370_(DATA_FLAGS);
		f_19804_.m_135381_(DATA_FLAGS, on ? f | bit : f & ~bit);
	}
	public boolean m_6144_() { return flag(FLAG_SHIFT); }
	public void m_20260_(boolean b) { setFlag(FLAG_SHIFT, b); }
	public boolean m_6047_() { return m_20089_() == Pose.CROUCHING; }
	public boolean m_20142_() { return flag(FLAG_SPRINT); }
	public void m_6858_(boolean b) { setFlag(FLAG_SPRINT, b); }
	public boolean m_6069_() { return flag(FLAG_SWIM); }
	public void m_20282_(boolean b) { setFlag(FLAG_SWIM, b); }
	public boolean m_6067_() { return m_20089_() == Pose.SWIMMING; }
	public boolean isInvisible() { return flag(FLAG_INVISIBLE); }
	public void setInvisible(boolean b) { setFlag(FLAG_INVISIBLE, b); }
	public boolean m_20068_() { return flag(FLAG_NO_GRAVITY); }
	public void m_20242_(boolean b) { setFlag(FLAG_NO_GRAVITY, b); }
	public boolean isCustomNameVisible() { return flag(FLAG_NAME_VISIBLE); }
	public void m_20340_(boolean b) { setFlag(FLAG_NAME_VISIBLE, b); }
	public int m_20146_() { return f_19804_.m_135370_(DATA_AIR); }
	public void setAirSupply(int air) { f_19804_.m_135381_(DATA_AIR, air); }

	public float getMaxUpStep() { return maxUpStep; }
	public void m_274367_(float step) { this.maxUpStep = step; }

	// ---- names
	public Component m_7770_() {
		String n = f_19804_.m_135370_(DATA_CUSTOM_NAME);
		return n.isEmpty() ? null : Component.m_237113_(n);
	}
	public void m_6593_(Component name) { f_19804_.m_135381_(DATA_CUSTOM_NAME, name == null ? "" : name.getString()); }
	public boolean hasCustomName() { return !f_19804_.m_135370_(DATA_CUSTOM_NAME).isEmpty(); }
	public Component m_7755_() {
		Component custom = m_7770_();
		return custom != null ? custom : Component.m_237113_(type.displayName());
	}
	public Component m_5446_() { return m_7755_(); }

	// ---- state
	public boolean m_20096_() { return onGround; }
	public void m_6853_(boolean onGround) { this.onGround = onGround; }
	public boolean m_20069_() { return inWater; }
	public boolean m_20077_() { return inLava; }
	public boolean isEyeInWater() { return eyeInWater; }
	public boolean m_6084_() { return !removed; }
	public boolean m_213877_() { return removed; }
	public void m_146870_() {
		if (removed) return;
		removed = true;
		ejectPassengers();
		if (vehicle != null) m_8127_();
	}
	private void ejectPassengers() { for (Entity p : new ArrayList<>(passengers)) p.m_8127_(); }

	// ---- riding
	public Entity m_20202_() { return vehicle; }
	public boolean m_20159_() { return vehicle != null; }
	public List<Entity> getPassengers() { return passengers; }
	public double m_6049_() { return 0.0D; }
	public double passengersRidingOffset() { return dimensions.f_20378_ * 0.75D; }

	/** Starts riding {@code v}; Forge's EntityMountEvent is posted first and may refuse it. */
	public boolean startRiding(Entity v) {
		// No canRide or canAddPassenger check is made here, unlike Minecraft's startRiding.
		if (v == this || v == vehicle || v.m_213877_() || removed) return false;
		for (Entity e = v; e != null; e = e.vehicle) if (e == this) return false;
		if (MinecraftForge.EVENT_BUS.post(new EntityMountEvent(this, v, level, true))) return false;
		if (vehicle != null) m_8127_();
		vehicle = v;
		v.passengers.add(this);
		positionRider();
		return true;
	}

	public void m_8127_() {
		Entity v = vehicle;
		if (v == null) return;
		if (!v.m_213877_() && !removed && MinecraftForge.EVENT_BUS.post(new EntityMountEvent(this, v, level, false))) return;
		vehicle = null;
		v.passengers.remove(this);
		m_6034_(v.m_20185_(), v.m_20186_() + v.m_20206_(), v.m_20189_());
	}

	protected void positionRider() {
		if (vehicle != null)
			m_6034_(vehicle.m_20185_(), vehicle.m_20186_() + vehicle.passengersRidingOffset() + m_6049_(), vehicle.m_20189_());
	}

	/** One tick driven by the level: riders follow their vehicle. */
	public void tickFromLevel() {
		if (removed) return;
		if (vehicle != null) {
			if (vehicle.m_213877_()) { m_8127_(); } else {
				m_20256_(Vec3.f_82478_);
				m_8119_();
				positionRider();
				f_19789_ = 0;
				return;
			}
		}
		m_8119_();
	}

	// ---- ticking
	public void m_8119_() { m_6075_(); }

	public void m_6075_() {
		f_19790_ = position.f_82479_; f_19791_ = position.f_82480_; f_19792_ = position.f_82481_;
		f_19859_ = yRot; f_19860_ = xRot;
		updateFluidState();
		m_5844_();
		if (f_19802_ > 0) f_19802_--;
		if (m_20186_() < level.m_141937_() - 64) {
			if (this instanceof LivingEntity) m_6469_(level.m_269111_().fellOutOfWorld(), 4.0F); else m_146870_();
		}
		f_19797_++;
	}

	/**
	 * Swimming can start with only the box in water here, while Minecraft also needs the eyes
	 * under water before it begins.
	 */
	public void m_5844_() { m_20282_(m_20142_() && inWater && !m_20159_()); }

	protected void updateFluidState() {
		inWater = inLava = eyeInWater = false;
		AABB b = bb.m_82406_(0.001D);
		int x0 = fl(b.f_82288_), x1 = fl(b.f_82291_), y0 = fl(b.f_82289_), y1 = fl(b.f_82292_), z0 = fl(b.f_82290_), z1 = fl(b.f_82293_);
		double eye = getEyeY();
		for (int x = x0; x <= x1; x++) for (int y = y0; y <= y1; y++) for (int z = z0; z <= z1; z++) {
			BlockState s = level.m_8055_(new BlockPos(x, y, z));
			if (s.m_60713_(Blocks.f_49990_)) { inWater = true; if (y == fl(eye)) eyeInWater = true; }
			else if (s.m_60713_(Blocks.f_49991_)) inLava = true;
		}
		if (inWater) f_19789_ = 0;
	}

	private static int fl(double d) { return (int) Math.floor(d); }

	public boolean m_142535_(float fallDistance, float multiplier, DamageSource source) { return false; }

	/** Moves by {@code move} with block collision (step up by maxUpStep), sets onGround and fall distance. */
	public void move(Vec3 move) {
		Vec3 allowed = collide(move);
		if (allowed.m_82556_() > 1.0E-14) {
			bb = bb.m_82383_(allowed);
			position = new Vec3((bb.f_82288_ + bb.f_82291_) / 2, bb.f_82289_, (bb.f_82290_ + bb.f_82293_) / 2);
		}
		horizontalCollision = !near(move.f_82479_, allowed.f_82479_) || !near(move.f_82481_, allowed.f_82481_);
		verticalCollision = !near(move.f_82480_, allowed.f_82480_);
		onGround = verticalCollision && move.f_82480_ < 0;
		Vec3 v = deltaMovement;
		deltaMovement = new Vec3(near(move.f_82479_, allowed.f_82479_) ? v.f_82479_ : 0, verticalCollision ? 0 : v.f_82480_,
				near(move.f_82481_, allowed.f_82481_) ? v.f_82481_ : 0);
		if (onGround) {
			if (f_19789_ > 0) m_142535_(f_19789_, 1.0F, level.m_269111_().fall());
			f_19789_ = 0;
		} else if (allowed.f_82480_ < 0 && !inWater) {
			f_19789_ -= (float) allowed.f_82480_;
		}
	}

	private static boolean near(double a, double b) { return Math.abs(a - b) < 1.0E-7; }

	/**
	 * Only block boxes are collided with here; Minecraft also adds the world border and entity
	 * collision shapes.
	 */
	protected List<AABB> blockBoxes(AABB area) { return level.blockCollisions(area); }

	protected Vec3 collide(Vec3 move) {
		Vec3 plain = collideWith(bb, move);
		boolean blockedSide = !near(plain.f_82479_, move.f_82479_) || !near(plain.f_82481_, move.f_82481_);
		boolean grounded = onGround || (move.f_82480_ < 0 && !near(plain.f_82480_, move.f_82480_));
		if (maxUpStep > 0 && blockedSide && grounded) {
			Vec3 up = collideWith(bb, new Vec3(0, maxUpStep, 0));
			AABB raised = bb.m_82383_(up);
			Vec3 side = collideWith(raised, new Vec3(move.f_82479_, 0, move.f_82481_));
			AABB moved = raised.m_82383_(side);
			Vec3 down = collideWith(moved, new Vec3(0, -up.f_82480_ + Math.min(0, move.f_82480_), 0));
			Vec3 stepped = new Vec3(side.f_82479_, up.f_82480_ + down.f_82480_, side.f_82481_);
			double h1 = stepped.f_82479_ * stepped.f_82479_ + stepped.f_82481_ * stepped.f_82481_;
			double h0 = plain.f_82479_ * plain.f_82479_ + plain.f_82481_ * plain.f_82481_;
			if (h1 > h0 + 1.0E-7) return stepped;
		}
		return plain;
	}

	private Vec3 collideWith(AABB box, Vec3 move) {
		if (move.m_82556_() == 0) return move;
		List<AABB> boxes = blockBoxes(new AABB(Math.min(box.f_82288_, box.f_82288_ + move.f_82479_), Math.min(box.f_82289_, box.f_82289_ + move.f_82480_),
				Math.min(box.f_82290_, box.f_82290_ + move.f_82481_), Math.max(box.f_82291_, box.f_82291_ + move.f_82479_),
				Math.max(box.f_82292_, box.f_82292_ + move.f_82480_), Math.max(box.f_82293_, box.f_82293_ + move.f_82481_)));
		double dy = move.f_82480_, dx = move.f_82479_, dz = move.f_82481_;
		for (AABB b : boxes) dy = clipY(b, box, dy);
		box = box.m_82386_(0, dy, 0);
		// X is always clipped before Z here, whereas Minecraft clips Z first when the Z move is
		// larger than the X move.
		for (AABB b : boxes) dx = clipX(b, box, dx);
		box = box.m_82386_(dx, 0, 0);
		for (AABB b : boxes) dz = clipZ(b, box, dz);
		return new Vec3(dx, dy, dz);
	}

	private static final double EPS = 1.0E-7;
	private static boolean overlap(double a0, double a1, double b0, double b1) { return a1 > b0 + EPS && a0 < b1 - EPS; }
	private static double clipY(AABB o, AABB b, double d) {
		if (!overlap(b.f_82288_, b.f_82291_, o.f_82288_, o.f_82291_) || !overlap(b.f_82290_, b.f_82293_, o.f_82290_, o.f_82293_)) return d;
		if (d > 0 && o.f_82289_ >= b.f_82292_ - EPS) return Math.min(d, o.f_82289_ - b.f_82292_);
		if (d < 0 && o.f_82292_ <= b.f_82289_ + EPS) return Math.max(d, o.f_82292_ - b.f_82289_);
		return d;
	}
	private static double clipX(AABB o, AABB b, double d) {
		if (!overlap(b.f_82289_, b.f_82292_, o.f_82289_, o.f_82292_) || !overlap(b.f_82290_, b.f_82293_, o.f_82290_, o.f_82293_)) return d;
		if (d > 0 && o.f_82288_ >= b.f_82291_ - EPS) return Math.min(d, o.f_82288_ - b.f_82291_);
		if (d < 0 && o.f_82291_ <= b.f_82288_ + EPS) return Math.max(d, o.f_82291_ - b.f_82288_);
		return d;
	}
	private static double clipZ(AABB o, AABB b, double d) {
		if (!overlap(b.f_82289_, b.f_82292_, o.f_82289_, o.f_82292_) || !overlap(b.f_82288_, b.f_82291_, o.f_82288_, o.f_82291_)) return d;
		if (d > 0 && o.f_82290_ >= b.f_82293_ - EPS) return Math.min(d, o.f_82290_ - b.f_82293_);
		if (d < 0 && o.f_82293_ <= b.f_82290_ + EPS) return Math.max(d, o.f_82293_ - b.f_82290_);
		return d;
	}

	/** Adds {@code amount} of {@code input} (x strafe, z forward) turned by the yaw to the motion. */
	public void moveRelative(float amount, Vec3 input) {
		double len = input.m_82556_();
		if (len < 1.0E-7) return;
		Vec3 in = (len > 1 ? input.m_82541_() : input).m_82490_(amount);
		double s = Math.sin(Math.toRadians(yRot)), c = Math.cos(Math.toRadians(yRot));
		deltaMovement = deltaMovement.m_82520_(in.f_82479_ * c - in.f_82481_ * s, in.f_82480_, in.f_82481_ * c + in.f_82479_ * s);
	}

	// ---- sound and damage
	public SoundSource getSoundSource() { return SoundSource.NEUTRAL; }
	/**
	 * There is no silent check here; Minecraft plays nothing for a silent entity.
	 */
	public void m_5496_(SoundEvent sound, float volume, float pitch) {
		if (sound != null) level.m_6263_(null, m_20185_(), m_20186_(), m_20189_(), sound, getSoundSource(), volume, pitch);
	}
	public boolean m_6469_(DamageSource source, float amount) { return false; }
	/**
	 * Only a removed entity is invulnerable here; Minecraft also honors the Invulnerable flag and
	 * fire immunity.
	 */
	public boolean isInvulnerableTo(DamageSource source) { return removed; }

	// ---- NBT
	public CompoundTag m_20240_(CompoundTag tag) {
		tag.m_128365_("Pos", doubles(position.f_82479_, position.f_82480_, position.f_82481_));
		tag.m_128365_("Motion", doubles(deltaMovement.f_82479_, deltaMovement.f_82480_, deltaMovement.f_82481_));
		ListTag rot = new ListTag();
		rot.add(FloatTag.m_128566_(yRot));
		rot.add(FloatTag.m_128566_(xRot));
		tag.m_128365_("Rotation", rot);
		tag.m_128350_("FallDistance", f_19789_);
		tag.m_128379_("OnGround", onGround);
		tag.m_128405_("Air", m_20146_());
		tag.m_128362_("UUID", uuid);
		// Written as plain text here, and read back the same way, whereas Minecraft stores
		// CustomName as a JSON text component.
		if (hasCustomName()) tag.m_128359_("CustomName", m_7770_().getString());
		if (isCustomNameVisible()) tag.m_128379_("CustomNameVisible", true);
		if (m_20068_()) tag.m_128379_("NoGravity", true);
		if (persistentData != null) tag.m_128365_("ForgeData", persistentData);
		m_7380_(tag);
		return tag;
	}

	private static ListTag doubles(double... ds) {
		ListTag l = new ListTag();
		for (double d : ds) l.add(DoubleTag.m_128500_(d));
		return l;
	}

	public void m_20258_(CompoundTag tag) {
		ListTag pos = tag.m_128437_("Pos", 6), motion = tag.m_128437_("Motion", 6), rot = tag.m_128437_("Rotation", 5);
		if (motion.size() == 3) m_20334_(motion.m_128772_(0), motion.m_128772_(1), motion.m_128772_(2));
		if (pos.size() == 3) {
			m_6034_(pos.m_128772_(0), pos.m_128772_(1), pos.m_128772_(2));
			f_19790_ = m_20185_(); f_19791_ = m_20186_(); f_19792_ = m_20189_();
		}
		if (rot.size() == 2) { m_146922_(rot.m_128775_(0)); m_146926_(rot.m_128775_(1)); f_19859_ = yRot; f_19860_ = xRot; }
		f_19789_ = tag.m_128457_("FallDistance");
		onGround = tag.m_128471_("OnGround");
		if (tag.m_128441_("Air")) setAirSupply(tag.m_128451_("Air"));
		if (tag.m_128403_("UUID")) uuid = tag.m_128342_("UUID");
		if (tag.m_128441_("CustomName")) m_6593_(Component.m_237113_(tag.m_128461_("CustomName")));
		m_20340_(tag.m_128471_("CustomNameVisible"));
		m_20242_(tag.m_128471_("NoGravity"));
		if (tag.m_128441_("ForgeData")) persistentData = tag.m_128469_("ForgeData");
		m_7378_(tag);
	}

	/** Client copy: takes the server entity's position, rotation, motion and synched values. */
	public void syncFrom(Entity server) {
		f_19790_ = m_20185_(); f_19791_ = m_20186_(); f_19792_ = m_20189_();
		f_19859_ = yRot; f_19860_ = xRot;
		f_19804_.m_135356_(server.f_19804_.allValues());
		refreshDimensions();
		m_146884_(server.m_20182_());
		yRot = server.yRot; xRot = server.xRot;
		deltaMovement = server.deltaMovement;
		onGround = server.onGround; inWater = server.inWater; inLava = server.inLava;
		f_19797_ = server.f_19797_;
		uuid = server.uuid;
		persistentData = server.persistentData == null ? null : server.persistentData;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "['" + m_7755_().getString() + "'/" + id + ", x=" + String.format("%.2f", m_20185_())
				+ ", y=" + String.format("%.2f", m_20186_()) + ", z=" + String.format("%.2f", m_20189_()) + "]";
	}
}
