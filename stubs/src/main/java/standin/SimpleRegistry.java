// Stand-in host for the imposter mod (Forge registries), written from the mod's callers.
package standin;

import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.IForgeRegistry;

/** A registry keyed by ResourceLocation; its vanilla holder class is loaded on first use so its entries are in. */
public final class SimpleRegistry<V> implements IForgeRegistry<V> {
    private final ResourceLocation name;
    private final String vanillaHolder;
    private final Map<ResourceLocation, V> byKey = new LinkedHashMap<>();
    private final Map<V, ResourceLocation> byValue = new IdentityHashMap<>();
    private boolean bootstrapped;

    public SimpleRegistry(String name, String vanillaHolder) {
        this.name = new ResourceLocation("minecraft", name);
        this.vanillaHolder = vanillaHolder;
    }

    private void boot() {
        if (bootstrapped)
            return;
        bootstrapped = true;
        try {
            Class.forName(vanillaHolder, true, SimpleRegistry.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            // no vanilla entries of this kind in the host
        }
    }

    @Override
    public synchronized void register(ResourceLocation key, V value) {
        if (byKey.containsKey(key))
            throw new IllegalStateException("Duplicate registration of " + key + " in " + name);
        byKey.put(key, value);
        byValue.put(value, key);
    }

    @Override
    public boolean containsKey(ResourceLocation key) {
        boot();
        return byKey.containsKey(key);
    }

    @Override
    public V getValue(ResourceLocation key) {
        boot();
        return byKey.get(key);
    }

    @Override
    public ResourceLocation getKey(V value) {
        boot();
        return byValue.get(value);
    }

    @Override
    public String toString() { return "Registry[" + name + "]"; }
}
