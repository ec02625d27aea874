// Stand-in for Minecraft 1.20.1 (host for the imposter mod), written from the mod's callers.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** A player: game profile, inventory, model parts (skin layers, slim arms), game mode flags. */
public abstract class Player extends LivingEntity {
	private final Inventory inventory = new Inventory();
	private final GameProfile gameProfile;
	public float f_36099_, f_36100_;
	private boolean creative, spectator, slimArms;
	/**
	 * All seven model parts start shown; vanilla's customisation byte starts at zero, hiding every
	 * part.
	 */
	private int modelParts = 0x7F;

	public Player(Level level, BlockPos pos, float yRot, GameProfile profile) {
		super(EntityType.PLAYER, level);
		this.gameProfile = profile;
		this.uuid = profile.getId();
		m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, yRot, 0.0F);
		f_20885_ = f_20883_ = yRot;
	}

	public static AttributeSupplier.Builder createAttributes() {
		// Only attack damage and movement speed are set; vanilla also adds attack speed and luck.
		return createLivingAttributes().m_22268_(Attributes.f_22281_, 1.0D).m_22268_(Attributes.f_22279_, 0.1D);
	}

	public Inventory m_150109_() { return inventory; }
	public GameProfile m_36316_() { return gameProfile; }
	@Override public Component m_7755_() { return Component.m_237113_(gameProfile.getName()); }
	@Override public Component m_5446_() { return m_7770_() != null ? m_7770_() : m_7755_(); }
	@Override public SoundSource getSoundSource() { return SoundSource.PLAYERS; }

	public boolean m_7500_() { return creative; }
	public boolean m_5833_() { return spectator; }
	public void setCreative(boolean creative) { this.creative = creative; }
	public void setSpectator(boolean spectator) { this.spectator = spectator; }
	public boolean slimArms() { return slimArms; }
	public void setSlimArms(boolean slim) { this.slimArms = slim; }
	public boolean m_36170_(PlayerModelPart part) { return (modelParts & part.getMask()) != 0; }
	public void setModelPart(PlayerModelPart part, boolean shown) { modelParts = shown ? modelParts | part.getMask() : modelParts & ~part.getMask(); }

	/**
	 * Any source is refused here; vanilla's creative invulnerability still lets
	 * invulnerability-bypassing sources such as the void through.
	 */
	@Override public boolean isInvulnerableTo(DamageSource source) { return super.isInvulnerableTo(source) || creative || spectator; }

	@Override
	public ItemStack m_6844_(EquipmentSlot slot) { return inventory.m_8020_(Inventory.slotOf(slot, inventory.selected)); }

	@Override
	public void m_8061_(EquipmentSlot slot, ItemStack stack) { inventory.setItem(Inventory.slotOf(slot, inventory.selected), stack); }

	@Override
	public EntityDimensions m_6972_(Pose pose) {
		return switch (pose) {
			case CROUCHING -> EntityDimensions.m_20395_(0.6F, 1.5F);
			case SWIMMING, FALL_FLYING, SPIN_ATTACK -> EntityDimensions.m_20395_(0.6F, 0.6F);
			case SLEEPING, DYING -> EntityDimensions.fixed(0.2F, 0.2F);
			default -> EntityDimensions.m_20395_(0.6F, 1.8F);
		};
	}

	@Override
	protected float m_6431_(Pose pose, EntityDimensions size) {
		return switch (pose) {
			case SWIMMING, FALL_FLYING, SPIN_ATTACK -> 0.4F;
			case CROUCHING -> 1.27F;
			default -> 1.62F;
		};
	}

	/** Hits {@code target} with the attack damage plus the held item's bonus, swinging the main hand. */
	public boolean attack(Entity target) {
		// Damage is flat, lacking vanilla's cooldown scaling, critical hits, knockback, sweeping
		// and enchantment bonuses.
		m_6674_(InteractionHand.MAIN_HAND);
		float damage = (float) getAttributeValue(Attributes.f_22281_);
		if (!m_21205_().m_41619_()) damage += m_21205_().m_41720_().attackBonus();
		return target.m_6469_(m_9236_().m_269111_().playerAttack(this), damage);
	}

	@Override
	public void m_8119_() {
		super.m_8119_();
		f_36099_ = f_36100_;
		if (isDeadOrDying()) return;
		// Vanilla also picks sleeping, fall-flying and spin-attack poses here.
		Pose pose = m_6069_() ? Pose.SWIMMING : m_6144_() ? Pose.CROUCHING : Pose.STANDING;
		m_20124_(pose);
	}

	@Override
	public void m_7380_(CompoundTag tag) {
		super.m_7380_(tag);
		tag.m_128365_("Inventory", inventory.save(new ListTag()));
		tag.m_128405_("SelectedItemSlot", inventory.selected);
		tag.m_128359_("Name", gameProfile.getName());
	}

	@Override
	public void m_7378_(CompoundTag tag) {
		super.m_7378_(tag);
		inventory.load(tag.m_128437_("Inventory", 10));
		inventory.selected = tag.m_128451_("SelectedItemSlot");
	}

	@Override
	public void syncFrom(Entity server) {
		super.syncFrom(server);
		if (server instanceof Player p) { creative = p.creative; spectator = p.spectator; slimArms = p.slimArms; modelParts = p.modelParts; }
	}
}
