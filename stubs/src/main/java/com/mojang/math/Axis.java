// Stand-in for Minecraft 1.20.1 (host for the imposter mod), written from the mod's callers.
package com.mojang.math;

import org.joml.Quaternionf;

/** A rotation axis: radians -> quaternion. */
@FunctionalInterface
public interface Axis {
    Axis f_252529_ = r -> new Quaternionf().rotationX(r);
    Axis f_252436_ = r -> new Quaternionf().rotationY(r);

    Quaternionf rotation(float radians);

    default Quaternionf m_252977_(float degrees) { return rotation((float) Math.toRadians(degrees)); }
}
