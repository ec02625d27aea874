// Stand-in for Minecraft 1.20.1 (host for the imposter mod), written from the mod's callers.
package net.minecraft.client.animation;

import org.joml.Vector3f;

/** A target value at a time (seconds); the interpolation leads from the previous keyframe to this one. */
public record Keyframe(float timestamp, Vector3f target, AnimationChannel.Interpolation interpolation) {
}
