// Stand-in for Minecraft 1.20.1 (host for the imposter mod), written from the mod's callers.
package net.minecraft.client.animation;

import java.util.List;
import java.util.Map;

import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.model.geom.ModelPart;

import org.joml.Vector3f;

/** Samples an animation at a time and adds each channel's value onto the named parts. */
public class KeyframeAnimations {

	public static void animate(HierarchicalModel<?> model, AnimationDefinition animation, long elapsedMillis,
			float scale, Vector3f cache) {
		float seconds = elapsedMillis / 1000f;
		if (animation.looping() && animation.lengthInSeconds() > 0) seconds %= animation.lengthInSeconds();
		for (Map.Entry<String, List<AnimationChannel>> bone : animation.boneAnimations().entrySet()) {
			ModelPart part = model.descendant(bone.getKey()).orElse(null);
			if (part == null) continue;
			for (AnimationChannel channel : bone.getValue()) {
				Keyframe[] frames = channel.keyframes();
				int from = 0;
				while (from + 1 < frames.length && frames[from + 1].timestamp() <= seconds) from++;
				int to = Math.min(frames.length - 1, from + 1);
				float span = frames[to].timestamp() - frames[from].timestamp();
				float progress = to == from || span <= 0 ? 0f
						: AnimationChannel.Interpolations.clamp((seconds - frames[from].timestamp()) / span);
				frames[to].interpolation().apply(cache, progress, frames, from, to, scale);
				channel.target().apply(part, cache);
			}
		}
	}

	/** Position in pixels; Y is flipped because model space points down. */
	public static Vector3f m_253126_(float x, float y, float z) {
		return new Vector3f(x, -y, z);
	}

	public static Vector3f m_253186_(float x, float y, float z) {
		float r = (float) Math.PI / 180f;
		return new Vector3f(x * r, y * r, z * r);
	}
}
