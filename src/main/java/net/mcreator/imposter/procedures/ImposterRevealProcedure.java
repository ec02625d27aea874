/*
 * Switches an imposter into one of three reveal phases, hide, flee or attack, at most once, since
 * every entry point returns early when a reveal phase is already set. checkExposureBySkinOwner
 * starts a random reveal on the server when the player the imposter is assigned to has it on
 * screen, and triggerRandom picks each branch with equal odds.
 */
package net.mcreator.imposter.procedures;

import net.mcreator.imposter.ai.MpPhase;
import net.mcreator.imposter.entity.ImposterEntity;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class ImposterRevealProcedure {
	/**
	 * 400 ticks is 20 seconds.
	 */
	private static final int ATTACK_BUFF_DURATION_TICKS = 400;

	public static void checkExposureBySkinOwner(ImposterEntity imposter) {
		if (imposter == null || imposter.m_9236_().m_5776_()) {
			return;
		}

		Entity owner = imposter.getAssignedPlayer();
		if (!(owner instanceof Player skinOwner) || !skinOwner.m_6084_()) {
			return;
		}

		if (ImposterDetectionProcedure.isEntityOnPlayerScreen(skinOwner, imposter)) {
			triggerRandom(imposter);
		}
	}

	public static void triggerRandom(ImposterEntity imposter) {
		if (imposter == null || isAlreadyRevealing(imposter)) {
			return;
		}

		RandomSource random = imposter.m_217043_();
		// Values 0, 1 and 2 map to hide, flee and attack, one third each.
		int branch = random.m_188503_(3);
		switch (branch) {
			case 0 -> triggerHide(imposter);
			case 1 -> triggerFlee(imposter);
			default -> triggerAttack(imposter, null);
		}
	}

	public static void triggerHide(ImposterEntity imposter) {
		if (imposter == null || isAlreadyRevealing(imposter)) {
			return;
		}

		// Clears the target and stops navigation so the new phase starts from a standstill.
		imposter.setMpPhase(MpPhase.REVEAL_HIDE);
		imposter.m_6710_(null);
		imposter.m_21573_().m_26573_();
	}

	public static void triggerFlee(ImposterEntity imposter) {
		if (imposter == null || isAlreadyRevealing(imposter)) {
			return;
		}

		imposter.setMpPhase(MpPhase.REVEAL_FLEE);
		imposter.m_6710_(null);
		imposter.m_21573_().m_26573_();
	}

	public static void triggerAttack(ImposterEntity imposter, LivingEntity preferredTarget) {
		if (imposter == null || isAlreadyRevealing(imposter)) {
			return;
		}

		imposter.setMpPhase(MpPhase.REVEAL_ATTACK);
		// The preferred target is used only if it is alive; otherwise the nearest player within 48
		// blocks is chosen, and with none the phase is still set but no target is assigned.
		LivingEntity target = preferredTarget != null && preferredTarget.m_6084_()
				? preferredTarget
				: imposter.m_9236_().m_45930_(imposter, 48.0D);
		if (target != null) {
			imposter.m_6710_(target);
		}
		imposter.m_21573_().m_26573_();
		// Speed at amplifier 1 and strength at amplifier 0, with the effects marked non-ambient
		// and hidden.
		imposter.m_7292_(new MobEffectInstance(MobEffects.f_19596_, ATTACK_BUFF_DURATION_TICKS, 1, false, false));
		imposter.m_7292_(new MobEffectInstance(MobEffects.f_19600_, ATTACK_BUFF_DURATION_TICKS, 0, false, false));
	}

	private static boolean isAlreadyRevealing(ImposterEntity imposter) {
		MpPhase phase = imposter.getMpPhase();
		return phase == MpPhase.REVEAL_HIDE || phase == MpPhase.REVEAL_FLEE || phase == MpPhase.REVEAL_ATTACK;
	}
}
