// Stand-in for Minecraft 1.20.1 (host for the imposter mod), written from the mod's callers.
package net.minecraft.core;

import java.util.Iterator;
import java.util.List;

public enum Direction {
    DOWN(0, -1, 0, -1), UP(0, 1, 0, -1), NORTH(0, 0, -1, 2), SOUTH(0, 0, 1, 0), WEST(-1, 0, 0, 1), EAST(1, 0, 0, 3);

    private final int sx, sy, sz, data2d;

    Direction(int sx, int sy, int sz, int data2d) { this.sx = sx; this.sy = sy; this.sz = sz; this.data2d = data2d; }

    @Override public String toString() { return name().toLowerCase(java.util.Locale.ROOT); }

    public int m_122429_() { return sx; }
    public int m_122430_() { return sy; }
    public int m_122431_() { return sz; }
    public int m_122416_() { return data2d; }

    private static final Direction[] BY_2D = { SOUTH, WEST, NORTH, EAST };

    /**
     * A negative value wraps with floorMod here, so -1 gives EAST; Minecraft takes the absolute
     * value of the remainder instead, so -1 gives WEST.
     */
    public static Direction m_122407_(int v) { return BY_2D[Math.floorMod(v, 4)]; }
    /** Horizontal direction a yaw (degrees) faces: 0 = south, 90 = west. */
    public static Direction m_122364_(double yaw) { return m_122407_((int) Math.floor(yaw / 90.0D + 0.5D) & 3); }

    public Direction m_122424_() {
        return switch (this) { case DOWN -> UP; case UP -> DOWN; case NORTH -> SOUTH; case SOUTH -> NORTH; case WEST -> EAST; case EAST -> WEST; };
    }
    public Direction m_122427_() {
        return switch (this) { case NORTH -> EAST; case EAST -> SOUTH; case SOUTH -> WEST; case WEST -> NORTH; default -> throw new IllegalStateException("No clockwise of " + this); };
    }
    public Direction m_122428_() {
        return switch (this) { case NORTH -> WEST; case WEST -> SOUTH; case SOUTH -> EAST; case EAST -> NORTH; default -> throw new IllegalStateException("No counter-clockwise of " + this); };
    }

    public enum Plane implements Iterable<Direction> {
        HORIZONTAL(NORTH, EAST, SOUTH, WEST);

        private final List<Direction> faces;
        Plane(Direction... faces) { this.faces = List.of(faces); }
        @Override public Iterator<Direction> iterator() { return faces.iterator(); }
    }
}
