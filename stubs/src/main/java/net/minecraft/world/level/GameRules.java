// Stand-in for Minecraft 1.20.1 (host for the imposter mod), written from the mod's callers.
package net.minecraft.world.level;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.nbt.CompoundTag;

/** The boolean game rules the mod and the host read, saved with the level data. */
public class GameRules {
    /**
     * Only the boolean rules created through bool exist in this stub, unlike Minecraft, which has
     * many more rules, including integer ones.
     */
    private static final Map<String, Key<BooleanValue>> KEYS = new LinkedHashMap<>();

    public static final Key<BooleanValue> f_46132_ = bool("mobGriefing", true);
    public static final Key<BooleanValue> DO_MOB_SPAWNING = bool("doMobSpawning", true);
    public static final Key<BooleanValue> DO_DAYLIGHT_CYCLE = bool("doDaylightCycle", true);

    private final Map<Key<BooleanValue>, Boolean> values = new LinkedHashMap<>();

    private static Key<BooleanValue> bool(String id, boolean def) {
        Key<BooleanValue> k = new Key<>(id, def);
        KEYS.put(id, k);
        return k;
    }

    public boolean m_46207_(Key<BooleanValue> key) { return values.getOrDefault(key, key.defaultValue); }

    public void set(Key<BooleanValue> key, boolean value) { values.put(key, value); }

    /** The rule with that name, or null. */
    public static Key<BooleanValue> byName(String id) { return KEYS.get(id); }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        for (Key<BooleanValue> k : KEYS.values()) tag.m_128359_(k.id, String.valueOf(m_46207_(k)));
        return tag;
    }

    public void load(CompoundTag tag) {
        for (Key<BooleanValue> k : KEYS.values()) if (tag.m_128441_(k.id)) values.put(k, Boolean.parseBoolean(tag.m_128461_(k.id)));
    }

    public static final class Key<T> {
        private final String id;
        private final boolean defaultValue;

        Key(String id, boolean defaultValue) { this.id = id; this.defaultValue = defaultValue; }

        public String getId() { return id; }
        @Override public String toString() { return id; }
    }

    public static class BooleanValue { }
}
