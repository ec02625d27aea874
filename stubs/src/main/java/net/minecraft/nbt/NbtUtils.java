// Stand-in for Minecraft 1.20.1 (host for the imposter mod), written from the mod's callers.
package net.minecraft.nbt;

import java.util.Map;
import net.minecraft.core.HolderGetter;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraftforge.registries.ForgeRegistries;

public final class NbtUtils {
    private NbtUtils() { }

    /** {Name:"ns:block",Properties:{name:"value",...}}. */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public static CompoundTag m_129202_(BlockState state) {
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("Name", String.valueOf(ForgeRegistries.BLOCKS.getKey(state.m_60734_())));
        if (!state.getValues().isEmpty()) {
            CompoundTag props = new CompoundTag();
            for (Map.Entry<Property<?>, Comparable<?>> e : state.getValues().entrySet())
                props.m_128359_(e.getKey().getName(), ((Property) e.getKey()).valueName((Comparable) e.getValue()));
            tag.m_128365_("Properties", props);
        }
        return tag;
    }

    /** The named block's default state with the saved property values applied; air when the block is unknown. */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public static BlockState m_247651_(HolderGetter<Block> blocks, CompoundTag tag) {
        // An unparsable Name gives air in this stub; the public method builds the id with new
        // ResourceLocation and so throws on it.
        ResourceLocation id = tag.m_128425_("Name", Tag.TAG_STRING) ? ResourceLocation.tryParse(tag.m_128461_("Name")) : null;
        Block block = id == null ? null : blocks.lookup(id);
        if (block == null) return Blocks.f_50016_.m_49966_();
        BlockState state = block.m_49966_();
        CompoundTag props = tag.m_128469_("Properties");
        for (Property<?> p : state.getValues().keySet()) {
            // A value the property cannot parse is skipped silently here; the public method logs a
            // warning for it.
            Comparable value = props.m_128425_(p.getName(), Tag.TAG_STRING) ? p.parse(props.m_128461_(p.getName())) : null;
            if (value != null) state = state.m_61124_((Property) p, value);
        }
        return state;
    }
}
