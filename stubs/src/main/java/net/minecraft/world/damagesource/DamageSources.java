// Stand-in for Minecraft 1.20.1 (host for the imposter mod), written from the mod's callers.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/** The level's damage source factory. */
public class DamageSources {
	public DamageSources() {}

	public DamageSource m_269333_(LivingEntity mob) { return new DamageSource("mob", mob, mob); }
	public DamageSource playerAttack(Player player) { return new DamageSource("player", player, player); }
	public DamageSource fall() { return new DamageSource("fall", null, null); }
	public DamageSource drown() { return new DamageSource("drown", null, null); }
	public DamageSource lava() { return new DamageSource("lava", null, null); }
	public DamageSource generic() { return new DamageSource("generic", null, null); }
	public DamageSource fellOutOfWorld() { return new DamageSource("outOfWorld", null, null); }
}
