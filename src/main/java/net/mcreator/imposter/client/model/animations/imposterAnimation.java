/*
 * Holds one fixed pose as a shared constant that other code can play on the imposter model. Every
 * channel has a single keyframe at time 0, so its values never change over time and the clip acts
 * as a static per-bone offset rather than motion.
 */
package net.mcreator.imposter.client.model.animations;

import net.minecraft.client.animation.AnimationChannel;
import net.minecraft.client.animation.AnimationDefinition;
import net.minecraft.client.animation.Keyframe;
import net.minecraft.client.animation.KeyframeAnimations;

public class imposterAnimation {
	/**
	 * The builder gets 0.0F, the same as the one keyframe time. Waist gets two channels of
	 * different target kinds, one with (20,0,0) and one with (0,-4,3). Head's -20 on the first
	 * kind mirrors Waist's 20, and both legs share (0,-2,2).
	 */
	public static final AnimationDefinition sneak = AnimationDefinition.Builder.m_232275_(0.0F).m_232279_("Waist",
			new AnimationChannel(AnimationChannel.Targets.f_232251_, new Keyframe(0.0F,
				KeyframeAnimations.m_253186_(20.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232229_)))
			.m_232279_("Waist", new AnimationChannel(AnimationChannel.Targets.f_232250_, new Keyframe(0.0F,
				KeyframeAnimations.m_253126_(0.0F, -4.0F, 3.0F), AnimationChannel.Interpolations.f_232229_)))
			.m_232279_("Head", new AnimationChannel(AnimationChannel.Targets.f_232251_, new Keyframe(0.0F,
				KeyframeAnimations.m_253186_(-20.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232229_)))
			.m_232279_("RightArm", new AnimationChannel(AnimationChannel.Targets.f_232251_, new Keyframe(0.0F,
				KeyframeAnimations.m_253186_(-5.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232229_)))
			.m_232279_("LeftArm", new AnimationChannel(AnimationChannel.Targets.f_232251_, new Keyframe(0.0F,
				KeyframeAnimations.m_253186_(-5.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232229_)))
			.m_232279_("RightLeg", new AnimationChannel(AnimationChannel.Targets.f_232250_, new Keyframe(0.0F,
				KeyframeAnimations.m_253126_(0.0F, -2.0F, 2.0F), AnimationChannel.Interpolations.f_232229_)))
			.m_232279_("LeftLeg", new AnimationChannel(AnimationChannel.Targets.f_232250_, new Keyframe(0.0F,
				KeyframeAnimations.m_253126_(0.0F, -2.0F, 2.0F), AnimationChannel.Interpolations.f_232229_))).m_232282_();
}
