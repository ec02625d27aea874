// Stand-in for Minecraft 1.20.1 (host for the imposter mod), written from the mod's callers.
package net.minecraft.network.syncher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import net.minecraft.world.entity.Entity;

/** An entity's synched values by id; the host's client copies them with allValues() and m_135356_ (assignValues). */
public class SynchedEntityData {
    private static final Map<Class<?>, Integer> NEXT_ID = new HashMap<>();
    private final Entity entity;
    private final Map<Integer, Item<?>> items = new TreeMap<>();

    public SynchedEntityData(Entity entity) { this.entity = entity; }

    /** A new id for the class: one past the ids its superclasses already took. */
    public static synchronized <T> EntityDataAccessor<T> m_135353_(Class<? extends Entity> owner, EntityDataSerializer<T> serializer) {
        int id;
        if (NEXT_ID.containsKey(owner)) {
            id = NEXT_ID.get(owner);
        } else {
            id = 0;
            for (Class<?> c = owner.getSuperclass(); c != null; c = c.getSuperclass()) {
                if (NEXT_ID.containsKey(c)) { id = NEXT_ID.get(c); break; }
            }
        }
        if (id > 254) throw new IllegalArgumentException("Data value id is too big with " + id + "! (Max is 254)");
        NEXT_ID.put(owner, id + 1);
        return new EntityDataAccessor<>(id, serializer);
    }

    /**
     * Unlike the public define, this stub accepts any serializer and any id, without checking for
     * ids above 254 or for an unregistered serializer.
     */
    public <T> void m_135372_(EntityDataAccessor<T> key, T value) {
        if (items.containsKey(key.m_135015_())) throw new IllegalArgumentException("Duplicate id value for " + key.m_135015_() + "!");
        items.put(key.m_135015_(), new Item<>(key, value));
    }

    @SuppressWarnings("unchecked")
    private <T> Item<T> item(EntityDataAccessor<T> key) {
        Item<T> it = (Item<T>) items.get(key.m_135015_());
        if (it == null) throw new IllegalArgumentException("Unknown data value " + key + " for " + entity.getClass().getSimpleName());
        return it;
    }

    public <T> T m_135370_(EntityDataAccessor<T> key) { return item(key).value; }

    public <T> void m_135381_(EntityDataAccessor<T> key, T value) {
        Item<T> it = item(key);
        // The public set also calls the entity's onSyncedDataUpdated and marks the value dirty;
        // this stub only stores a copy.
        if (!Objects.equals(it.value, value)) it.value = key.m_135016_().copy(value);
    }

    /** Every value, for a fresh copy. */
    public List<DataValue<?>> allValues() {
        List<DataValue<?>> out = new ArrayList<>();
        for (Item<?> it : items.values()) out.add(it.pack());
        return out;
    }

    @SuppressWarnings("unchecked")
    public void m_135356_(List<DataValue<?>> values) {
        for (DataValue<?> v : values) {
            Item<Object> it = (Item<Object>) items.get(v.id());
            // The public assignValues also calls onSyncedDataUpdated and throws when the
            // serializers differ; this stub does neither.
            if (it != null) it.value = ((EntityDataSerializer<Object>) v.serializer()).copy(v.value());
        }
    }

    public record DataValue<T>(int id, EntityDataSerializer<T> serializer, T value) { }

    private static final class Item<T> {
        final EntityDataAccessor<T> accessor;
        T value;

        Item(EntityDataAccessor<T> accessor, T value) { this.accessor = accessor; this.value = value; }

        DataValue<T> pack() { return new DataValue<>(accessor.m_135015_(), accessor.m_135016_(), accessor.m_135016_().copy(value)); }
    }
}
