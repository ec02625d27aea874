// Stand-in for Minecraft 1.20.1 (host for the imposter mod), written from the mod's callers.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;

/** Attribute suppliers per entity type: vanilla ones here, mod ones put by EntityAttributeCreationEvent. */
public class DefaultAttributes {
	private static final Map<EntityType<?>, AttributeSupplier> SUPPLIERS = new HashMap<>();
	private static boolean vanilla;

	public static synchronized void put(EntityType<? extends LivingEntity> type, AttributeSupplier supplier) { SUPPLIERS.put(type, supplier); }

	public static synchronized AttributeSupplier get(EntityType<?> type) {
		if (!vanilla) {
			vanilla = true;
			SUPPLIERS.put(EntityType.PLAYER, Player.createAttributes().m_22265_());
			SUPPLIERS.put(EntityType.ZOMBIE, Zombie.createAttributes().m_22265_());
		}
		return SUPPLIERS.get(type);
	}

	public static boolean has(EntityType<?> type) { return get(type) != null; }
}
