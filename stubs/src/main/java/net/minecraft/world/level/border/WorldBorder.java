// Stand-in for Minecraft 1.20.1 (host for the imposter mod), written from the mod's callers.
package net.minecraft.world.level.border;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.AABB;

/** A square border around the centre (default size as in a new world). */
public class WorldBorder {
    private double centerX, centerZ, size = 59999968;

    public boolean m_61937_(BlockPos pos) {
        return pos.m_123341_() + 1 > minX() && pos.m_123341_() < maxX() && pos.m_123343_() + 1 > minZ() && pos.m_123343_() < maxZ();
    }
    public boolean m_61935_(AABB box) {
        return box.f_82291_ > minX() && box.f_82288_ < maxX() && box.f_82293_ > minZ() && box.f_82290_ < maxZ();
    }

    private double minX() { return centerX - size / 2; }
    private double maxX() { return centerX + size / 2; }
    private double minZ() { return centerZ - size / 2; }
    private double maxZ() { return centerZ + size / 2; }
}
