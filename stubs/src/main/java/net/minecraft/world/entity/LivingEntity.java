// Stand-in for Minecraft 1.20.1 (host for the imposter mod), written from the mod's callers.
package net.minecraft.world.entity;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.LadderBlock;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/** Health, attributes, damage and death, effects, equipment, swing and walking physics. */
public abstract class LivingEntity extends Entity {
	private static final EntityDataAccessor<Float> DATA_HEALTH = SynchedEntityData.m_135353_(LivingEntity.class, EntityDataSerializers.f_135029_);

	private final AttributeMap attributes;
	private final Map<MobEffect, MobEffectInstance> effects = new LinkedHashMap<>();
	public float f_20883_, f_20884_, f_20885_, f_20886_;
	public boolean f_20911_;
	public int swingTime;
	public InteractionHand swingingArm = InteractionHand.MAIN_HAND;
	public float attackAnim, oAttackAnim;
	public int f_20916_;
	public int deathTime;
	protected boolean dead;
	public float xxa, yya, zza;
	protected boolean jumping;
	private float speed;
	private float lastHurt;
	private LivingEntity lastHurtByMob;
	private float swimAmount, swimAmountO;
	/** Walk animation: distance walked (limb swing) and current amount. */
	public float walkPosition, walkSpeed, walkSpeedO;

	protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
		super(type, level);
		AttributeSupplier supplier = DefaultAttributes.get(type);
		if (supplier == null) supplier = createLivingAttributes().m_22265_();
		this.attributes = new AttributeMap(supplier);
		this.m_21153_(this.m_21233_());
		this.f_20883_ = this.f_20885_ = this.m_146908_();
		this.m_274367_(0.6F);
	}

	public static AttributeSupplier.Builder createLivingAttributes() {
		return new AttributeSupplier.Builder().add(Attributes.f_22276_).add(Attributes.f_22279_).add(Attributes.f_22284_);
	}

	@Override
	protected void m_8097_() { this.f_19804_.m_135372_(DATA_HEALTH, 1.0F); }

	// ---- attributes and health
	public AttributeInstance m_21051_(Attribute attribute) { return attributes.getInstance(attribute); }
	public double getAttributeValue(Attribute attribute) {
		AttributeInstance i = m_21051_(attribute);
		return i == null ? attribute.getDefaultValue() : i.getValue();
	}
	public float m_21223_() { return f_19804_.m_135370_(DATA_HEALTH); }
	public void m_21153_(float health) { f_19804_.m_135381_(DATA_HEALTH, Math.max(0F, Math.min(m_21233_(), health))); }
	public float m_21233_() { return (float) getAttributeValue(Attributes.f_22276_); }
	public boolean isDeadOrDying() { return m_21223_() <= 0.0F; }
	@Override public boolean m_6084_() { return !m_213877_() && m_21223_() > 0.0F; }
	public RandomSource m_217043_() { return random; }
	public MobType m_6336_() { return MobType.f_21640_; }
	public LivingEntity getLastHurtByMob() { return lastHurtByMob; }

	// ---- effects
	public boolean m_7292_(MobEffectInstance effect) {
		MobEffectInstance old = effects.get(effect.getEffect());
		// A weaker amplifier is always refused and an equal one replaces the old effect outright,
		// unlike Minecraft, which merges the two, extending the duration and keeping a weaker but
		// longer effect hidden underneath.
		if (old != null && old.getAmplifier() > effect.getAmplifier()) return false;
		effects.put(effect.getEffect(), effect);
		if (effect.getEffect() == MobEffects.f_19609_) setInvisible(true);
		return true;
	}
	public boolean hasEffect(MobEffect effect) { return effects.containsKey(effect); }
	public MobEffectInstance getEffect(MobEffect effect) { return effects.get(effect); }
	public Collection<MobEffectInstance> getActiveEffects() { return effects.values(); }
	public void removeEffect(MobEffect effect) {
		if (effects.remove(effect) != null && effect == MobEffects.f_19609_) setInvisible(false);
	}

	protected void tickEffects() {
		for (Iterator<MobEffectInstance> it = effects.values().iterator(); it.hasNext();) {
			MobEffectInstance e = it.next();
			if (!e.tick()) {
				it.remove();
				if (e.getEffect() == MobEffects.f_19609_) setInvisible(false);
			}
		}
	}

	// ---- equipment
	public abstract ItemStack m_6844_(EquipmentSlot slot);
	public abstract void m_8061_(EquipmentSlot slot, ItemStack stack);
	public ItemStack m_21205_() { return m_6844_(EquipmentSlot.MAINHAND); }
	public ItemStack m_21206_() { return m_6844_(EquipmentSlot.OFFHAND); }
	public ItemStack getItemInHand(InteractionHand hand) { return m_6844_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND); }
	public void m_21008_(InteractionHand hand, ItemStack stack) { m_8061_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack); }

	public int getArmorValue() {
		double armor = getAttributeValue(Attributes.f_22284_);
		for (EquipmentSlot s : EquipmentSlot.values())
			if (s.m_20743_() == EquipmentSlot.Type.ARMOR && m_6844_(s).m_41720_() instanceof ArmorItem a) armor += a.getDefense();
		return (int) armor;
	}

	// ---- swing
	public void m_6674_(InteractionHand hand) {
		// The swing length is fixed at six ticks here, while Minecraft derives it from the haste
		// and mining fatigue effects.
		if (!f_20911_ || swingTime >= 3 || swingTime < 0) {
			swingTime = -1;
			f_20911_ = true;
			swingingArm = hand;
		}
	}
	protected void updateSwingTime() {
		if (f_20911_) {
			if (++swingTime >= 6) { swingTime = 0; f_20911_ = false; }
		} else swingTime = 0;
		attackAnim = swingTime / 6.0F;
	}
	public float m_21324_(float partial) {
		float d = attackAnim - oAttackAnim;
		if (d < 0) d += 1.0F;
		return oAttackAnim + d * partial;
	}
	public float m_20998_(float partial) { return swimAmountO + (swimAmount - swimAmountO) * partial; }

	// ---- damage and death
	public boolean m_6469_(DamageSource source, float amount) {
		if (isInvulnerableTo(source) || isDeadOrDying() || m_9236_().f_46443_) return false;
		if (f_19802_ > 10) {
			if (amount <= lastHurt) return false;
			float extra = amount - lastHurt;
			lastHurt = amount;
			amount = extra;
		} else {
			lastHurt = amount;
			f_19802_ = 20;
			f_20916_ = 10;
		}
		// Armor cuts damage by a flat min(20, armor)/25, so 10 armor removes 40% of any hit,
		// ignoring the toughness, enchantments and resistance that Minecraft all apply.
		if (!source.bypassesArmor()) amount *= 1.0F - Math.min(20, getArmorValue()) / 25.0F;
		if (source.m_7639_() instanceof LivingEntity attacker) lastHurtByMob = attacker;
		m_21153_(m_21223_() - amount);
		if (isDeadOrDying()) {
			die(source);
			m_5496_(m_5592_(), 1.0F, 1.0F);
		} else {
			m_5496_(m_7975_(source), 1.0F, 1.0F);
		}
		return true;
	}

	protected SoundEvent m_7975_(DamageSource source) { return null; }
	protected SoundEvent m_5592_() { return null; }

	/**
	 * Only marks the entity dead and sets the dying pose; unlike Minecraft it drops no loot or
	 * experience and fires no death event.
	 */
	public void die(DamageSource source) {
		if (dead) return;
		dead = true;
		m_20124_(Pose.DYING);
		System.out.println("[entity] " + m_7755_().getString() + " died (" + source.getMsgId() + ")");
	}

	protected void tickDeath() {
		if (++deathTime >= 20 && !(this instanceof net.minecraft.world.entity.player.Player)) m_146870_();
	}

	@Override
	public boolean m_142535_(float fallDistance, float multiplier, DamageSource source) {
		// Jump boost does not lower the damage here as it does in Minecraft; for example a 5-block
		// fall with multiplier 1 gives ceil(2) = 2.
		int damage = (int) Math.ceil((fallDistance - 3.0F) * multiplier);
		if (damage <= 0) return false;
		m_6469_(source, damage);
		return true;
	}

	public boolean m_6147_() {
		// Only ladders count as climbable here, while Minecraft also accepts vines, scaffolding
		// and the other blocks in its climbable tag, plus open trapdoors above ladders.
		return m_9236_().m_8055_(m_20183_()).m_60734_() instanceof LadderBlock;
	}

	public boolean m_142582_(Entity other) {
		if (other.m_9236_() != m_9236_()) return false;
		Vec3 from = m_146892_(), to = other.m_146892_();
		if (to.m_82554_(from) > 128.0D) return false;
		return m_9236_().m_45547_(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this)).m_6662_() == HitResult.Type.MISS;
	}

	// ---- rotation
	@Override public float m_6080_() { return f_20885_; }
	@Override public void m_5616_(float rot) { f_20885_ = rot; }
	@Override public void m_5618_(float rot) { f_20883_ = rot; }

	// ---- movement
	public float m_6113_() { return speed; }
	public void setSpeed(float speed) { this.speed = speed; }
	public void m_21564_(float zza) { this.zza = zza; }
	public void m_21570_(float xxa) { this.xxa = xxa; }
	public void setJumping(boolean jumping) { this.jumping = jumping; }

	/** Current movement speed: the attribute with the speed effect applied. */
	public float movementSpeed() {
		double s = getAttributeValue(Attributes.f_22279_);
		MobEffectInstance e = getEffect(MobEffects.f_19596_);
		if (e != null) s *= 1.0 + 0.2 * (e.getAmplifier() + 1);
		return (float) s;
	}

	public void m_7023_(Vec3 input) {
		boolean gravity = !m_20068_();
		if (m_20069_() || m_20077_()) {
			double y0 = m_20186_();
			moveRelative(0.02F + (m_20069_() ? m_6113_() * 0.2F : 0F), input);
			move(m_20184_());
			Vec3 v = m_20184_().m_82490_(m_20069_() ? 0.8D : 0.5D);
			if (gravity) v = v.m_82520_(0, -0.02D, 0);
			if (horizontalCollision && isFree(v.f_82479_, v.f_82480_ + 0.6 - m_20186_() + y0, v.f_82481_)) v = new Vec3(v.f_82479_, 0.3D, v.f_82481_);
			m_20256_(v);
			return;
		}
		// Ground friction is fixed at 0.6 whatever block is below, and ground acceleration is the
		// raw speed, whereas Minecraft reads the block's friction and scales speed by it, so ice
		// is not slippery here.
		float friction = m_20096_() ? 0.6F * 0.91F : 0.91F;
		float accel = m_20096_() ? m_6113_() : 0.02F;
		moveRelative(accel, input);
		if (m_6147_()) {
			Vec3 v = m_20184_();
			double y = Math.max(v.f_82480_, -0.15D);
			m_20334_(Math.max(-0.15, Math.min(0.15, v.f_82479_)), y, Math.max(-0.15, Math.min(0.15, v.f_82481_)));
			f_19789_ = 0;
		}
		move(m_20184_());
		Vec3 v = m_20184_();
		if ((horizontalCollision || jumping) && m_6147_()) v = new Vec3(v.f_82479_, 0.2D, v.f_82481_);
		double vy = v.f_82480_;
		if (gravity) vy -= 0.08D;
		m_20334_(v.f_82479_ * friction, vy * 0.98D, v.f_82481_ * friction);
	}

	private boolean isFree(double dx, double dy, double dz) {
		return blockBoxes(m_20191_().m_82386_(dx, dy, dz)).stream().noneMatch(b -> b.m_82381_(m_20191_().m_82386_(dx, dy, dz)));
	}

	public void jumpFromGround() {
		Vec3 v = m_20184_();
		// The jump is always 0.42 upward, without Minecraft's jump boost, block jump factor or
		// sprint push.
		m_20334_(v.f_82479_, 0.42D, v.f_82481_);
	}

	// ---- ticking
	@Override
	public void m_6075_() {
		oAttackAnim = attackAnim;
		super.m_6075_();
		if (m_6084_() && isEyeInWater()) {
			setAirSupply(m_20146_() - 1);
			if (m_20146_() <= -20) { setAirSupply(0); m_6469_(m_9236_().m_269111_().drown(), 2.0F); }
		} else if (m_20146_() < 300) setAirSupply(Math.min(300, m_20146_() + 4));
		if (m_6084_() && m_20077_()) m_6469_(m_9236_().m_269111_().lava(), 4.0F);
		if (f_20916_ > 0) f_20916_--;
		if (isDeadOrDying() && !m_213877_()) tickDeath();
		tickEffects();
		f_20884_ = f_20883_;
		f_20886_ = f_20885_;
	}

	@Override
	public void m_8119_() {
		super.m_8119_();
		if (m_213877_()) return;
		double x0 = f_19790_, z0 = f_19792_;
		aiStep();
		updateSwingTime();
		swimAmountO = swimAmount;
		swimAmount = m_6069_() || m_6067_() ? Math.min(1F, swimAmount + 0.09F) : Math.max(0F, swimAmount - 0.09F);
		double dx = m_20185_() - x0, dz = m_20189_() - z0;
		float dist = (float) Math.sqrt(dx * dx + dz * dz);
		walkSpeedO = walkSpeed;
		walkSpeed += (Math.min(dist * 4.0F, 1.0F) - walkSpeed) * 0.4F;
		walkPosition += walkSpeed;
		if (dist > 0.05F) f_20883_ = turnToward(f_20883_, m_146908_(), 30F);
		else f_20883_ = clampToward(f_20883_, f_20885_, 50F);
	}

	protected static float turnToward(float from, float to, float max) {
		float d = wrap(to - from);
		return from + Math.max(-max, Math.min(max, d));
	}
	private static float clampToward(float body, float head, float max) {
		float d = wrap(head - body);
		return d > max ? head - max : d < -max ? head + max : body;
	}
	protected static float wrap(float deg) {
		float d = deg % 360F;
		if (d >= 180F) d -= 360F;
		if (d < -180F) d += 360F;
		return d;
	}

	protected boolean isImmobile() { return isDeadOrDying(); }

	public void aiStep() {
		if (isImmobile()) { jumping = false; xxa = zza = 0; }
		else if (!m_9236_().f_46443_) serverAiStep();
		if (jumping) {
			if (m_20069_() || m_20077_()) m_20256_(m_20184_().m_82520_(0, 0.04D, 0));
			else if (m_20096_()) jumpFromGround();
		}
		if (m_9236_().f_46443_) return;
		xxa *= 0.98F; zza *= 0.98F;
		m_7023_(new Vec3(xxa, yya, zza));
	}

	protected void serverAiStep() {}

	// ---- NBT
	@Override
	public void m_7380_(CompoundTag tag) {
		// Attributes and absorption are not saved here, unlike Minecraft; only the fields below
		// are.
		tag.m_128350_("Health", m_21223_());
		tag.m_128405_("HurtTime", f_20916_);
		tag.m_128405_("DeathTime", deathTime);
		if (!effects.isEmpty()) {
			ListTag list = new ListTag();
			for (MobEffectInstance e : effects.values()) list.add(e.save());
			tag.m_128365_("ActiveEffects", list);
		}
		ListTag armor = new ListTag(), hands = new ListTag();
		for (EquipmentSlot s : EquipmentSlot.values())
			(s.m_20743_() == EquipmentSlot.Type.ARMOR ? armor : hands).add(m_6844_(s).m_41619_() ? new CompoundTag() : m_6844_(s).m_41739_(new CompoundTag()));
		tag.m_128365_("ArmorItems", armor);
		tag.m_128365_("HandItems", hands);
	}

	@Override
	public void m_7378_(CompoundTag tag) {
		if (tag.m_128441_("Health")) m_21153_(tag.m_128457_("Health"));
		f_20916_ = tag.m_128451_("HurtTime");
		deathTime = tag.m_128451_("DeathTime");
		ListTag list = tag.m_128437_("ActiveEffects", 10);
		for (int i = 0; i < list.size(); i++) {
			MobEffectInstance e = MobEffectInstance.load(list.m_128728_(i));
			if (e != null) m_7292_(e);
		}
		ListTag armor = tag.m_128437_("ArmorItems", 10), hands = tag.m_128437_("HandItems", 10);
		int a = 0, h = 0;
		for (EquipmentSlot s : EquipmentSlot.values()) {
			ListTag l = s.m_20743_() == EquipmentSlot.Type.ARMOR ? armor : hands;
			int i = s.m_20743_() == EquipmentSlot.Type.ARMOR ? a++ : h++;
			if (i < l.size()) m_8061_(s, ItemStack.of(l.m_128728_(i)));
		}
	}

	@Override
	public void syncFrom(Entity server) {
		super.syncFrom(server);
		if (!(server instanceof LivingEntity l)) return;
		f_20884_ = f_20883_; f_20886_ = f_20885_;
		f_20883_ = l.f_20883_; f_20885_ = l.f_20885_;
		f_20911_ = l.f_20911_; swingTime = l.swingTime; swingingArm = l.swingingArm;
		oAttackAnim = attackAnim; attackAnim = l.attackAnim;
		f_20916_ = l.f_20916_; deathTime = l.deathTime;
		swimAmountO = swimAmount; swimAmount = l.swimAmount;
		walkPosition = l.walkPosition; walkSpeedO = walkSpeed; walkSpeed = l.walkSpeed;
		for (EquipmentSlot s : EquipmentSlot.values()) m_8061_(s, l.m_6844_(s).m_41777_());
		effects.clear();
		for (MobEffectInstance e : l.effects.values())
			effects.put(e.getEffect(), new MobEffectInstance(e.getEffect(), e.getDuration(), e.getAmplifier(), false, e.isVisible()));
	}

}
