/*
 * Defines a single timed clip, 4.8F long, as a constant built once when the class loads. Each bone
 * gets keyframes at ascending times, all with the same interpolation kind. The fast movement is
 * packed into the first two seconds, and the rest of the clip eases Body and RightArm to zero and
 * LeftArm back to its start.
 */
package net.mcreator.imposter.client.model.animations;

import net.minecraft.client.animation.AnimationChannel;
import net.minecraft.client.animation.AnimationDefinition;
import net.minecraft.client.animation.Keyframe;
import net.minecraft.client.animation.KeyframeAnimations;

public final class imposterstabAnimation {
	/**
	 * The private constructor keeps the class a holder for the constant only.
	 */
	private imposterstabAnimation() {
	}

	/**
	 * Body moves its middle component from 0 to -8 by 0.55, across to 8 by 4.1, and back to 0 at
	 * 4.8, the same value as the length passed to the builder. Waist has two all-zero keyframes,
	 * so it stays at zero. RightArm alternates between (-105,0,18) and (-35,0,10) three times
	 * between 0.5 and 1.5, settles at (-20,0,8) at 2.0 and reaches zero at 4.8. LeftArm goes from
	 * (-5,0,0) to (-25,0,-8) and is back at (-5,0,0) by 4.2.
	 */
	public static final AnimationDefinition stab = AnimationDefinition.Builder.m_232275_(4.8F).m_232279_("Body",
			new AnimationChannel(AnimationChannel.Targets.f_232251_,
				new Keyframe(0.0F, KeyframeAnimations.m_253186_(0.0F, 0.0F, 0.0F),
					AnimationChannel.Interpolations.f_232229_),
				new Keyframe(0.55F, KeyframeAnimations.m_253186_(0.0F, -8.0F, 0.0F),
					AnimationChannel.Interpolations.f_232229_),
				new Keyframe(4.1F, KeyframeAnimations.m_253186_(0.0F, 8.0F, 0.0F),
					AnimationChannel.Interpolations.f_232229_),
				new Keyframe(4.8F, KeyframeAnimations.m_253186_(0.0F, 0.0F, 0.0F),
					AnimationChannel.Interpolations.f_232229_)))
			.m_232279_("Waist", new AnimationChannel(AnimationChannel.Targets.f_232251_,
				new Keyframe(0.0F, KeyframeAnimations.m_253186_(0.0F, 0.0F, 0.0F),
					AnimationChannel.Interpolations.f_232229_),
				new Keyframe(4.2F, KeyframeAnimations.m_253186_(0.0F, 0.0F, 0.0F),
					AnimationChannel.Interpolations.f_232229_)))
			.m_232279_("RightArm",
				new AnimationChannel(AnimationChannel.Targets.f_232251_,
					new Keyframe(0.0F, KeyframeAnimations.m_253186_(-15.0F, 0.0F, 18.0F),
						AnimationChannel.Interpolations.f_232229_),
					new Keyframe(0.5F, KeyframeAnimations.m_253186_(-105.0F, 0.0F, 18.0F),
						AnimationChannel.Interpolations.f_232229_),
					new Keyframe(0.7F, KeyframeAnimations.m_253186_(-35.0F, 0.0F, 10.0F),
						AnimationChannel.Interpolations.f_232229_),
					new Keyframe(0.85F, KeyframeAnimations.m_253186_(-105.0F, 0.0F, 18.0F),
						AnimationChannel.Interpolations.f_232229_),
					new Keyframe(1.0F, KeyframeAnimations.m_253186_(-35.0F, 0.0F, 10.0F),
						AnimationChannel.Interpolations.f_232229_),
					new Keyframe(1.25F, KeyframeAnimations.m_253186_(-105.0F, 0.0F, 18.0F),
						AnimationChannel.Interpolations.f_232229_),
					new Keyframe(1.5F, KeyframeAnimations.m_253186_(-35.0F, 0.0F, 10.0F),
						AnimationChannel.Interpolations.f_232229_),
					new Keyframe(2.0F, KeyframeAnimations.m_253186_(-20.0F, 0.0F, 8.0F),
						AnimationChannel.Interpolations.f_232229_),
					new Keyframe(4.8F, KeyframeAnimations.m_253186_(0.0F, 0.0F, 0.0F),
						AnimationChannel.Interpolations.f_232229_)))
			.m_232279_("LeftArm",
				new AnimationChannel(AnimationChannel.Targets.f_232251_,
					new Keyframe(0.0F, KeyframeAnimations.m_253186_(-5.0F, 0.0F, 0.0F),
						AnimationChannel.Interpolations.f_232229_),
					new Keyframe(0.55F, KeyframeAnimations.m_253186_(-25.0F, 0.0F, -8.0F),
						AnimationChannel.Interpolations.f_232229_),
					new Keyframe(4.2F, KeyframeAnimations.m_253186_(-5.0F, 0.0F, 0.0F),
						AnimationChannel.Interpolations.f_232229_)))
			.m_232282_();
}
