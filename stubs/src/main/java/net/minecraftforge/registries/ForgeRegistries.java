// Stand-in for Forge 47 (host for the imposter mod), written from the mod's callers.
package net.minecraftforge.registries;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import standin.SimpleRegistry;

/**
 * The game registries. Vanilla entries are registered under minecraft: ids by their holder
 * classes' static init (the holder is loaded on first use of the registry); mod entries by
 * DeferredRegister during the RegisterEvent.
 */
public class ForgeRegistries {
    public static final IForgeRegistry<Block> BLOCKS = new SimpleRegistry<>("block", "net.minecraft.world.level.block.Blocks");
    public static final IForgeRegistry<Item> ITEMS = new SimpleRegistry<>("item", "net.minecraft.world.item.Items");
    public static final IForgeRegistry<SoundEvent> SOUND_EVENTS = new SimpleRegistry<>("sound_event", "net.minecraft.sounds.SoundEvents");
    public static final IForgeRegistry<EntityType<?>> ENTITY_TYPES = new SimpleRegistry<>("entity_type", "net.minecraft.world.entity.EntityType");
}
