// Stand-in for Minecraft 1.20.1 (host for the imposter mod), written from the mod's callers.
package net.minecraft.world.entity;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.vehicle.Boat;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraftforge.network.PlayMessages;
import net.minecraftforge.registries.ForgeRegistries;

public class EntityType<T extends Entity> implements EntityTypeTest<Entity, T> {
	private static final Map<ResourceLocation, EntityType<?>> VANILLA = new LinkedHashMap<>();
	public static final EntityType<Player> PLAYER = vanilla("player", Builder.<Player>m_20704_((t, l) -> null, MobCategory.MISC).m_20699_(0.6F, 1.8F).notSerialized());
	public static final EntityType<Zombie> ZOMBIE = vanilla("zombie", Builder.<Zombie>m_20704_(Zombie::new, MobCategory.MONSTER).m_20699_(0.6F, 1.95F));
	public static final EntityType<Boat> BOAT = vanilla("boat", Builder.<Boat>m_20704_(Boat::new, MobCategory.MISC).m_20699_(1.375F, 0.5625F));

	private final EntityFactory<T> factory;
	private final MobCategory category;
	private final EntityDimensions dimensions;
	private final boolean serialize;
	private final BiFunction<PlayMessages.SpawnEntity, Level, T> clientFactory;
	private final String name;
	private ResourceLocation vanillaKey;

	private EntityType(EntityFactory<T> factory, MobCategory category, EntityDimensions dimensions, boolean serialize,
			BiFunction<PlayMessages.SpawnEntity, Level, T> clientFactory, String name) {
		this.factory = factory; this.category = category; this.dimensions = dimensions; this.serialize = serialize;
		this.clientFactory = clientFactory; this.name = name;
	}

	private static <T extends Entity> EntityType<T> vanilla(String id, Builder<T> builder) {
		EntityType<T> type = builder.m_20712_(id);
		type.vanillaKey = new ResourceLocation("minecraft", id);
		VANILLA.put(type.vanillaKey, type);
		ForgeRegistries.ENTITY_TYPES.register(type.vanillaKey, type);
		return type;
	}

	/** Registry id: vanilla ids are fixed, mod types come from the Forge registry. */
	public ResourceLocation key() {
		return vanillaKey != null ? vanillaKey : ForgeRegistries.ENTITY_TYPES.getKey(this);
	}

	public static EntityType<?> byKey(ResourceLocation key) {
		EntityType<?> t = VANILLA.get(key);
		return t != null ? t : ForgeRegistries.ENTITY_TYPES.getValue(key);
	}

	public EntityDimensions dimensions() { return dimensions; }
	public MobCategory category() { return category; }
	public boolean canSerialize() { return serialize; }
	public String displayName() {
		ResourceLocation k = key();
		String p = k != null ? k.m_135815_() : name;
		return p.isEmpty() ? p : Character.toUpperCase(p.charAt(0)) + p.substring(1).replace('_', ' ');
	}

	public T create(Level level) { return factory.m_20721_(this, level); }

	/** Client copy made through the client factory set on the builder (or the plain factory). */
	public T customClientSpawn(PlayMessages.SpawnEntity packet, Level level) {
		return clientFactory != null ? clientFactory.apply(packet, level) : create(level);
	}

	/**
	 * Unlike Minecraft's spawn, which wraps the random yaw into -180 to 180, gives a Mob its
	 * difficulty and spawn data and adds the entity with its passengers, this only places the
	 * entity at the block centre with a yaw from 0 to 360, passes the reason and adds it alone.
	 */
	public T m_262496_(ServerLevel level, BlockPos pos, MobSpawnType reason) {
		T e = create(level);
		if (e == null) return null;
		e.m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, level.f_46441_.m_188501_() * 360F, 0F);
		if (e instanceof Mob mob) mob.finalizeSpawn(reason);
		level.m_7967_(e);
		return e;
	}

	/**
	 * An unknown id simply gives an empty result here, where Minecraft also logs a warning.
	 */
	public static Optional<Entity> m_20642_(CompoundTag tag, Level level) {
		EntityType<?> type = byKey(new ResourceLocation(tag.m_128461_("id")));
		if (type == null) return Optional.empty();
		Entity e = type.create(level);
		if (e == null) return Optional.empty();
		e.m_20258_(tag);
		return Optional.of(e);
	}

	@Override
	public T m_141992_(Entity e) { return e.m_6095_() == this ? (T) e : null; }

	@Override
	public Class<? extends Entity> m_142225_() { return Entity.class; }

	@Override
	public String toString() { ResourceLocation k = key(); return "EntityType[" + (k != null ? k : name) + "]"; }

	public interface EntityFactory<T extends Entity> {
		T m_20721_(EntityType<T> type, Level level);
	}

	public static class Builder<T extends Entity> {
		private final EntityFactory<T> factory;
		private final MobCategory category;
		private EntityDimensions dimensions = EntityDimensions.m_20395_(0.6F, 1.8F);
		private boolean serialize = true;
		private int trackingRange = 5;
		private BiFunction<PlayMessages.SpawnEntity, Level, T> clientFactory;

		private Builder(EntityFactory<T> factory, MobCategory category) { this.factory = factory; this.category = category; }

		public static <T extends Entity> Builder<T> m_20704_(EntityFactory<T> factory, MobCategory category) { return new Builder<>(factory, category); }

		public Builder<T> m_20699_(float width, float height) { this.dimensions = EntityDimensions.m_20395_(width, height); return this; }
		public Builder<T> clientTrackingRange(int range) { this.trackingRange = range; return this; }
		public Builder<T> notSerialized() { this.serialize = false; return this; }
		public Builder<T> setCustomClientFactory(BiFunction<PlayMessages.SpawnEntity, Level, T> f) { this.clientFactory = f; return this; }

		/**
		 * The range set through clientTrackingRange stays in the builder and never reaches the
		 * built type, unlike Minecraft, whose EntityType keeps it and reports it back.
		 */
		public EntityType<T> m_20712_(String name) {
			return new EntityType<>(factory, category, dimensions, serialize, clientFactory, name);
		}
	}
}
