// Stand-in for Minecraft 1.20.1 (host for the imposter mod), written from the mod's callers.
package net.minecraft.world.item;

/** A tool or weapon: an item that adds attack damage. */
public class TieredItem extends Item {
	private final float damage;

	public TieredItem(float damage, Properties properties) { super(properties.m_41487_(1)); this.damage = damage; }

	@Override public float attackBonus() { return damage; }
}
