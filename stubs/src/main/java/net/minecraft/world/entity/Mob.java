// Stand-in for Minecraft 1.20.1 (host for the imposter mod), written from the mod's callers.
package net.minecraft.world.entity;

import java.util.Arrays;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.JumpControl;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;

/** A living entity with goals, target, navigation and move/look/jump controls. */
public abstract class Mob extends LivingEntity {
	public final GoalSelector f_21345_ = new GoalSelector();
	public final GoalSelector targetSelector = new GoalSelector();
	protected final LookControl lookControl;
	protected final MoveControl moveControl;
	protected final JumpControl jumpControl;
	protected final PathNavigation navigation;
	protected int f_21364_;
	public MobSpawnType spawnType;
	private LivingEntity target;
	private boolean persistenceRequired, noAi;
	private final ItemStack[] hands = {ItemStack.f_41583_, ItemStack.f_41583_};
	private final ItemStack[] armor = {ItemStack.f_41583_, ItemStack.f_41583_, ItemStack.f_41583_, ItemStack.f_41583_};
	private final float[] dropChances = new float[6];

	protected Mob(EntityType<? extends Mob> type, Level level) {
		super(type, level);
		Arrays.fill(dropChances, 0.085F);
		this.lookControl = new LookControl(this);
		this.moveControl = new MoveControl(this);
		this.jumpControl = new JumpControl(this);
		this.navigation = createNavigation(level);
		if (level != null && !level.f_46443_) m_8099_();
	}

	protected void m_8099_() {}

	protected PathNavigation createNavigation(Level level) { return new GroundPathNavigation(this, level); }

	public static AttributeSupplier.Builder m_21552_() { return createLivingAttributes().m_22268_(Attributes.f_22277_, 16.0D); }

	public PathNavigation m_21573_() { return navigation; }
	public LookControl m_21563_() { return lookControl; }
	public MoveControl m_21566_() { return moveControl; }
	public JumpControl m_21569_() { return jumpControl; }

	public LivingEntity m_5448_() { return target; }

	/** Sets the attack target; Forge's LivingChangeTargetEvent may cancel or replace it. */
	public void m_6710_(LivingEntity newTarget) {
		LivingChangeTargetEvent event = new LivingChangeTargetEvent(this, newTarget, LivingChangeTargetEvent.LivingTargetType.MOB_TARGET);
		if (MinecraftForge.EVENT_BUS.post(event)) return;
		this.target = event.getNewTarget();
	}

	/** Called once before a spawned mob enters the level. */
	public void finalizeSpawn(MobSpawnType reason) {
		this.spawnType = reason;
		this.f_20885_ = this.f_20883_ = m_146908_();
	}

	public void m_21557_(boolean noAi) { this.noAi = noAi; }
	public boolean isNoAi() { return noAi; }
	public void m_21530_() { this.persistenceRequired = true; }
	public boolean isPersistenceRequired() { return persistenceRequired; }
	public void m_21409_(EquipmentSlot slot, float chance) { dropChances[slot.ordinal()] = chance; }
	public boolean m_6785_(double distanceToClosestPlayer) { return true; }

	@Override
	public void setSpeed(float speed) { super.setSpeed(speed); m_21564_(speed); }

	@Override
	public ItemStack m_6844_(EquipmentSlot slot) {
		return slot.m_20743_() == EquipmentSlot.Type.HAND ? hands[slot.getIndex()] : armor[slot.getIndex()];
	}

	@Override
	public void m_8061_(EquipmentSlot slot, ItemStack stack) {
		if (stack == null) stack = ItemStack.f_41583_;
		if (slot.m_20743_() == EquipmentSlot.Type.HAND) hands[slot.getIndex()] = stack; else armor[slot.getIndex()] = stack;
	}

	@Override
	public void aiStep() {
		if (noAi) return;
		super.aiStep();
	}

	@Override
	protected void serverAiStep() {
		checkDespawn();
		if (m_213877_()) return;
		if (target != null && !target.m_6084_()) m_6710_(null);
		// Both selectors run a full tick every tick here, while Minecraft runs the full evaluation
		// only every other tick and just updates running goals in between.
		targetSelector.tick();
		f_21345_.tick();
		navigation.tick();
		moveControl.tick();
		lookControl.tick();
		jumpControl.tick();
	}

	/** Removes a mob that may despawn once no player is within 128 blocks. */
	protected void checkDespawn() {
		if (persistenceRequired) return;
		Player nearest = null;
		double best = Double.MAX_VALUE;
		for (Player p : m_9236_().m_6907_()) {
			double d = p.m_20280_(this);
			if (!p.m_5833_() && d < best) { best = d; nearest = p; }
		}
		// Only the hard 128-block rule is kept; Minecraft also despawns an idle mob beyond 32
		// blocks at random, and in peaceful difficulty where the mob asks to.
		if (nearest != null && best > 128 * 128 && m_6785_(best)) m_146870_();
	}

	@Override
	public void m_7380_(CompoundTag tag) {
		super.m_7380_(tag);
		// Drop chances set through m_21409_ are neither written nor read here, unlike Minecraft,
		// which saves them with the equipment.
		tag.m_128379_("PersistenceRequired", persistenceRequired);
		if (noAi) tag.m_128379_("NoAI", true);
	}

	@Override
	public void m_7378_(CompoundTag tag) {
		super.m_7378_(tag);
		persistenceRequired = tag.m_128471_("PersistenceRequired");
		m_21557_(tag.m_128471_("NoAI"));
	}
}
