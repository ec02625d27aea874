// Stand-in for Minecraft 1.20.1 (host for the imposter mod), written from the mod's callers.
package net.minecraft.world.entity.monster;

import java.util.EnumSet;
import java.util.List;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.level.Level;

/** minecraft:zombie - a plain hostile mob: targets the nearest other living entity and hits it. */
public class Zombie extends Monster {
	public Zombie(EntityType<? extends Zombie> type, Level level) { super(type, level); }

	public static AttributeSupplier.Builder createAttributes() {
		// Leaves out the reinforcements-chance attribute that the game gives zombies.
		return createMonsterAttributes().m_22268_(Attributes.f_22277_, 35.0D).m_22268_(Attributes.f_22279_, 0.23D)
				.m_22268_(Attributes.f_22281_, 3.0D).m_22268_(Attributes.f_22284_, 2.0D);
	}

	@Override
	protected void m_8099_() {
		// The game's zombie has no float goal and sinks in water.
		f_21345_.m_25352_(0, new FloatGoal(this));
		f_21345_.m_25352_(2, new MeleeGoal());
		f_21345_.m_25352_(7, new RandomStrollGoal(this, 1.0D));
		f_21345_.m_25352_(8, new RandomLookAroundGoal(this));
		targetSelector.m_25352_(1, new NearestTargetGoal());
	}

	/** Every 10 ticks picks the nearest other living entity within follow range as target, through m_6710_. */
	class NearestTargetGoal extends Goal {
		NearestTargetGoal() { m_7021_(EnumSet.of(Flag.TARGET)); }

		@Override
		public boolean m_8036_() {
			// Targets any living thing that is not a zombie, where the game's zombie targets only
			// players, villagers, iron golems and baby turtles, plus whatever hurt it.
			if (f_19797_ % 10 != 0) return false;
			double range = getAttributeValue(Attributes.f_22277_);
			List<LivingEntity> all = m_9236_().m_6443_(LivingEntity.class, m_20191_().m_82400_(range),
					e -> e != Zombie.this && e.m_6084_() && !(e instanceof Zombie) && !(e instanceof Player p && (p.m_7500_() || p.m_5833_())));
			LivingEntity best = null;
			for (LivingEntity e : all) if (m_20280_(e) <= range * range && (best == null || m_20280_(e) < m_20280_(best))) best = e;
			if (best == null || best == m_5448_()) return false;
			m_6710_(best);
			return false;
		}
	}

	/** Walks to the target and hits it when in reach, once every 20 ticks. */
	class MeleeGoal extends Goal {
		private int cooldown, repath;

		MeleeGoal() { m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK)); }

		@Override public boolean m_8036_() { return m_5448_() != null && m_5448_().m_6084_(); }
		@Override public void m_8041_() { m_21573_().m_26573_(); }

		@Override
		public void m_8037_() {
			LivingEntity t = m_5448_();
			m_21563_().m_24960_(t, 30.0F, 30.0F);
			if (m_20280_(t) < 9.0 && m_142582_(t)) m_21566_().m_6849_(t.m_20185_(), t.m_20186_(), t.m_20189_(), 1.0D);
			else if (--repath <= 0) { repath = 10; m_21573_().m_5624_(t, 1.0D); }
			if (cooldown > 0) cooldown--;
			double reach = getBbWidth() * 2.0F * getBbWidth() * 2.0F + t.getBbWidth();
			if (m_20280_(t) <= reach + 1.0 && cooldown <= 0) {
				cooldown = 20;
				m_6674_(InteractionHand.MAIN_HAND);
				t.m_6469_(m_9236_().m_269111_().m_269333_(Zombie.this), (float) getAttributeValue(Attributes.f_22281_));
			}
		}
	}
}
