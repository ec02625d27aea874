/*
 * Defines one 0.3 second keyframed clip with channels named RightArm and Body, matching parts that
 * Modelimposter builds under Waist. Both channels use the same target and interpolation. Each
 * starts at zero and peaks at 0.1 s, at (-110, 10, 0) for the arm and (0, -15, 0) for the body.
 * Both return to zero at 0.3 s, so the clip ends on the rest pose.
 */
package net.mcreator.imposter.client.model.animations;

import net.minecraft.client.animation.AnimationChannel;
import net.minecraft.client.animation.AnimationDefinition;
import net.minecraft.client.animation.Keyframe;
import net.minecraft.client.animation.KeyframeAnimations;

/**
 * One overhead swing of the right arm, 0.3 s like a held swing, with the body turning into it.
 */
public final class imposterswingAnimation {
	private imposterswingAnimation() {
	}

	public static final AnimationDefinition swing = AnimationDefinition.Builder.m_232275_(0.3F).m_232279_("RightArm",
			new AnimationChannel(AnimationChannel.Targets.f_232251_,
				new Keyframe(0.0F, KeyframeAnimations.m_253186_(0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232229_),
				new Keyframe(0.1F, KeyframeAnimations.m_253186_(-110.0F, 10.0F, 0.0F), AnimationChannel.Interpolations.f_232229_),
				new Keyframe(0.3F, KeyframeAnimations.m_253186_(0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232229_)))
			.m_232279_("Body", new AnimationChannel(AnimationChannel.Targets.f_232251_,
				new Keyframe(0.0F, KeyframeAnimations.m_253186_(0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232229_),
				new Keyframe(0.1F, KeyframeAnimations.m_253186_(0.0F, -15.0F, 0.0F), AnimationChannel.Interpolations.f_232229_),
				new Keyframe(0.3F, KeyframeAnimations.m_253186_(0.0F, 0.0F, 0.0F), AnimationChannel.Interpolations.f_232229_)))
			.m_232282_();
}
