// Stand-in for Minecraft 1.20.1 (host for the imposter mod), written from the mod's callers.
package net.minecraft.world.entity.monster;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

public abstract class Monster extends PathfinderMob {
	protected Monster(EntityType<? extends Monster> type, Level level) {
		super(type, level);
		this.f_21364_ = 5;
	}

	public static AttributeSupplier.Builder createMonsterAttributes() { return m_21552_().add(Attributes.f_22281_); }

	@Override public SoundSource getSoundSource() { return SoundSource.HOSTILE; }

	/** Monsters spawn where it is dark enough and the block below can be stood on. */
	public static boolean m_219013_(EntityType<? extends Monster> type, ServerLevelAccessor level, MobSpawnType reason, BlockPos pos, RandomSource random) {
		if (reason == MobSpawnType.SPAWNER) return true;
		BlockPos below = pos.m_7495_();
		if (level.m_8055_(below).m_60795_()) return false;
		return level.m_46803_(pos) <= random.m_188503_(8);
	}
}
