// Stand-in for Minecraft 1.20.1 (host for the imposter mod), written from the mod's callers.
package net.minecraft.world.level.block.state.properties;

import java.util.List;

/** A named block state property with a fixed list of values. */
public abstract class Property<T extends Comparable<T>> {
    private final String name;
    private final Class<T> type;

    protected Property(String name, Class<T> type) { this.name = name; this.type = type; }

    public String getName() { return name; }
    public abstract List<T> getPossibleValues();
    public String valueName(T value) { return value.toString().toLowerCase(java.util.Locale.ROOT); }

    /** Parses one of this property's values from its name; null when no value has that name. */
    public T parse(String text) {
        for (T v : getPossibleValues()) if (valueName(v).equals(text)) return v;
        return null;
    }

    @Override public String toString() { return name; }
}
