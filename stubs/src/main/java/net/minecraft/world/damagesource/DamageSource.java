// Stand-in for Minecraft 1.20.1 (host for the imposter mod), written from the mod's callers.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

public class DamageSource {
	private final String msgId;
	private final Entity causing, direct;

	public DamageSource(String msgId, Entity direct, Entity causing) { this.msgId = msgId; this.direct = direct; this.causing = causing; }

	public String getMsgId() { return msgId; }
	public Entity m_7639_() { return causing; }
	public Entity getDirectEntity() { return direct; }
	/**
	 * Three fixed ids here; Minecraft checks the damage type's armor tag.
	 */
	public boolean bypassesArmor() { return msgId.equals("fall") || msgId.equals("generic") || msgId.equals("outOfWorld"); }
	@Override public String toString() { return "DamageSource (" + msgId + ")"; }
}
