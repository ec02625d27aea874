// Stand-in for Minecraft 1.20.1 (host for the imposter mod), written from the mod's callers.
package net.minecraft.world.level.block;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block.Shape;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraftforge.registries.ForgeRegistries;

/** The vanilla blocks the mod and the host use, registered under minecraft: ids. */
public class Blocks {
    private static final Map<String, Block> BY_NAME = new LinkedHashMap<>();

    private static <B extends Block> B reg(B block) {
        BY_NAME.put(block.name(), block);
        ForgeRegistries.BLOCKS.register(new ResourceLocation("minecraft", block.name()), block);
        return block;
    }
    private static Block cube(String name, float speed, SoundType sound) { return reg(new Block(name, speed, sound, Shape.CUBE)); }
    /**
     * Logs have no axis property here, unlike vanilla's pillar blocks, whose states carry one.
     */
    private static Block log(String name) { return reg(new Block(name, 2.0F, SoundType.WOOD, Shape.CUBE).tag(BlockTags.f_13106_)); }

    public static final Block f_50016_ = reg(new Block("air", 0, SoundType.EMPTY, Shape.AIR));
    // stone kinds
    public static final Block f_50069_ = cube("stone", 1.5F, SoundType.STONE);
    public static final Block f_50652_ = cube("cobblestone", 2.0F, SoundType.STONE);
    public static final Block f_152550_ = cube("deepslate", 3.0F, SoundType.DEEPSLATE);
    public static final Block f_152551_ = cube("cobbled_deepslate", 3.5F, SoundType.DEEPSLATE);
    public static final Block f_50122_ = cube("granite", 1.5F, SoundType.STONE);
    public static final Block f_50228_ = cube("diorite", 1.5F, SoundType.STONE);
    public static final Block f_50334_ = cube("andesite", 1.5F, SoundType.STONE);
    public static final Block f_50076_ = cube("bricks", 2.0F, SoundType.STONE);
    public static final Block f_50222_ = cube("stone_bricks", 1.5F, SoundType.STONE);
    public static final Block f_50223_ = cube("mossy_stone_bricks", 1.5F, SoundType.STONE);
    public static final Block f_50224_ = cube("cracked_stone_bricks", 1.5F, SoundType.STONE);
    public static final Block f_50137_ = cube("basalt", 1.25F, SoundType.STONE);
    public static final Block f_50730_ = cube("blackstone", 1.5F, SoundType.STONE);
    public static final Block f_50734_ = cube("polished_blackstone", 2.0F, SoundType.STONE);
    // dirt kinds
    public static final Block f_50493_ = cube("dirt", 0.5F, SoundType.GRAVEL);
    public static final Block f_50440_ = cube("grass_block", 0.6F, SoundType.GRASS);
    public static final Block f_50599_ = cube("podzol", 0.5F, SoundType.GRAVEL);
    public static final Block f_50546_ = cube("coarse_dirt", 0.5F, SoundType.GRAVEL);
    public static final Block f_152549_ = cube("rooted_dirt", 0.5F, SoundType.GRAVEL);
    public static final Block f_220864_ = cube("mud", 0.5F, SoundType.GRAVEL);
    public static final Block f_49992_ = reg(new FallingBlock("sand", 0.5F, SoundType.SAND));
    public static final Block f_49993_ = reg(new FallingBlock("red_sand", 0.5F, SoundType.SAND));
    public static final Block f_49994_ = reg(new FallingBlock("gravel", 0.6F, SoundType.GRAVEL));
    // wood
    public static final Block f_50705_ = cube("oak_planks", 2.0F, SoundType.WOOD);
    public static final Block f_50741_ = cube("spruce_planks", 2.0F, SoundType.WOOD);
    public static final Block f_50742_ = cube("birch_planks", 2.0F, SoundType.WOOD);
    public static final Block f_50743_ = cube("jungle_planks", 2.0F, SoundType.WOOD);
    public static final Block f_50744_ = cube("acacia_planks", 2.0F, SoundType.WOOD);
    public static final Block f_50745_ = cube("dark_oak_planks", 2.0F, SoundType.WOOD);
    public static final Block f_220865_ = cube("mangrove_planks", 2.0F, SoundType.WOOD);
    public static final Block f_50655_ = cube("crimson_planks", 2.0F, SoundType.WOOD);
    public static final Block f_50656_ = cube("warped_planks", 2.0F, SoundType.WOOD);
    public static final Block f_49999_ = log("oak_log");
    public static final Block f_50000_ = log("spruce_log");
    public static final Block f_50001_ = log("birch_log");
    public static final Block f_50002_ = log("jungle_log");
    public static final Block f_50003_ = log("acacia_log");
    public static final Block f_50004_ = log("dark_oak_log");
    public static final Block f_220832_ = log("mangrove_log");
    public static final Block f_50695_ = log("crimson_stem");
    public static final Block f_50686_ = log("warped_stem");
    // ores
    public static final Block f_49997_ = cube("coal_ore", 3.0F, SoundType.STONE);
    public static final Block f_152469_ = cube("deepslate_coal_ore", 4.5F, SoundType.DEEPSLATE);
    public static final Block f_49996_ = cube("iron_ore", 3.0F, SoundType.STONE);
    public static final Block f_152468_ = cube("deepslate_iron_ore", 4.5F, SoundType.DEEPSLATE);
    public static final Block f_49995_ = cube("gold_ore", 3.0F, SoundType.STONE);
    public static final Block f_152467_ = cube("deepslate_gold_ore", 4.5F, SoundType.DEEPSLATE);
    public static final Block f_152505_ = cube("copper_ore", 3.0F, SoundType.STONE);
    public static final Block f_152506_ = cube("deepslate_copper_ore", 4.5F, SoundType.DEEPSLATE);
    public static final Block f_50089_ = cube("diamond_ore", 3.0F, SoundType.STONE);
    public static final Block f_152474_ = cube("deepslate_diamond_ore", 4.5F, SoundType.DEEPSLATE);
    public static final Block f_50264_ = cube("emerald_ore", 3.0F, SoundType.STONE);
    public static final Block f_152479_ = cube("deepslate_emerald_ore", 4.5F, SoundType.DEEPSLATE);
    public static final Block f_50059_ = cube("lapis_ore", 3.0F, SoundType.STONE);
    public static final Block f_152472_ = cube("deepslate_lapis_ore", 4.5F, SoundType.DEEPSLATE);
    public static final Block f_50173_ = cube("redstone_ore", 3.0F, SoundType.STONE);
    public static final Block f_152473_ = cube("deepslate_redstone_ore", 4.5F, SoundType.DEEPSLATE);
    public static final Block f_49998_ = cube("nether_gold_ore", 3.0F, SoundType.STONE);
    public static final Block f_50331_ = cube("nether_quartz_ore", 3.0F, SoundType.STONE);
    public static final Block f_50722_ = cube("ancient_debris", 30.0F, SoundType.STONE);
    // torches and doors
    public static final Block f_50081_ = reg(new Block("torch", 0, SoundType.WOOD, Shape.NONE).needsFloor().light(14));
    /**
     * Here the wall torch has no facing property and no survival check, so it stays with nothing
     * behind it; vanilla's wall torch has a facing and needs a sturdy wall face.
     */
    public static final Block f_50082_ = reg(new Block("wall_torch", 0, SoundType.WOOD, Shape.NONE).light(14));
    public static final Block f_50154_ = reg(new DoorBlock("oak_door", 3.0F, SoundType.WOOD));
    public static final Block f_50166_ = reg(new DoorBlock("iron_door", 5.0F, SoundType.METAL));
    public static final Block f_50683_ = reg(new DoorBlock("crimson_door", 3.0F, SoundType.WOOD));
    public static final Block f_50684_ = reg(new DoorBlock("warped_door", 3.0F, SoundType.WOOD));
    public static final Block f_50376_ = reg(new TrapDoorBlock("iron_trapdoor", 5.0F, SoundType.METAL));
    // special and unbreakable
    public static final Block f_50752_ = cube("bedrock", -1.0F, SoundType.STONE).tag(BlockTags.f_144287_);
    public static final Block f_50258_ = cube("end_portal_frame", -1.0F, SoundType.GLASS).tag(BlockTags.f_144287_);
    public static final Block f_50257_ = reg(new Block("end_portal", -1.0F, SoundType.GLASS, Shape.NONE).light(15));
    public static final Block f_50142_ = reg(new Block("nether_portal", -1.0F, SoundType.GLASS, Shape.NONE).light(11));
    public static final Block f_50272_ = cube("command_block", -1.0F, SoundType.METAL).blockEntity();
    public static final Block f_50375_ = cube("barrier", -1.0F, SoundType.STONE);
    public static final Block f_50085_ = cube("spawner", 5.0F, SoundType.METAL).blockEntity().tag(BlockTags.f_144287_);
    public static final Block f_220863_ = cube("reinforced_deepslate", 55.0F, SoundType.DEEPSLATE).tag(BlockTags.f_144287_);
    /**
     * Water and lava have no level property here, so each has one state only; vanilla's liquid
     * blocks carry a level.
     */
    public static final Block f_49990_ = reg(new Block("water", 100.0F, SoundType.EMPTY, Shape.LIQUID).fluid(FluidState.WATER));
    public static final Block f_49991_ = reg(new Block("lava", 100.0F, SoundType.EMPTY, Shape.LIQUID).fluid(FluidState.LAVA).light(15));
    // more blocks for building test scenes (not named by the mod)
    public static final Block GLASS = cube("glass", 0.3F, SoundType.GLASS).tag(BlockTags.f_13049_);
    public static final Block OAK_LEAVES = cube("oak_leaves", 0.2F, SoundType.GRASS).tag(BlockTags.f_13035_);
    /**
     * Here it stands on any block with a full top face; vanilla grass needs dirt-like ground or
     * farmland below.
     */
    public static final Block GRASS = reg(new Block("grass", 0, SoundType.GRASS, Shape.NONE).needsFloor());
    public static final Block LADDER = reg(new LadderBlock("ladder"));
    public static final Block OAK_TRAPDOOR = reg(new TrapDoorBlock("oak_trapdoor", 3.0F, SoundType.WOOD));
    public static final Block OAK_FENCE_GATE = reg(new FenceGateBlock("oak_fence_gate"));
    /**
     * Collides as a full cube here, while vanilla's chest is a smaller box, 14/16 high and inset
     * 1/16 on each side.
     */
    public static final Block CHEST = reg(new Block("chest", 2.5F, SoundType.WOOD, Shape.CUBE).blockEntity().tag(BlockTags.f_144287_));
    public static final Block OBSIDIAN = cube("obsidian", 50.0F, SoundType.STONE);

    /** A block by id ("stone" or "minecraft:stone"); null when unknown. */
    public static Block byName(String id) {
        String name = id.startsWith("minecraft:") ? id.substring(10) : id;
        Block b = BY_NAME.get(name);
        if (b == null && id.contains(":")) b = ForgeRegistries.BLOCKS.getValue(new ResourceLocation(id));
        return b;
    }

    /** Parses "minecraft:oak_door[facing=east,open=true]"; throws IllegalArgumentException on bad input. */
    public static BlockState parseState(String text) {
        int bracket = text.indexOf('[');
        String id = bracket < 0 ? text : text.substring(0, bracket);
        Block block = byName(id.trim());
        if (block == null) throw new IllegalArgumentException("Unknown block type '" + id + "'");
        BlockState state = block.m_49966_();
        if (bracket >= 0) {
            String body = text.substring(bracket + 1, text.endsWith("]") ? text.length() - 1 : text.length());
            for (String pair : body.split(",")) {
                if (pair.isBlank()) continue;
                String[] kv = pair.split("=", 2);
                state = withValue(state, kv[0].trim(), kv.length > 1 ? kv[1].trim() : "");
            }
        }
        return state;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static BlockState withValue(BlockState state, String name, String value) {
        for (Property<?> p : state.m_60734_().properties()) {
            if (!p.getName().equals(name)) continue;
            Comparable v = p.parse(value);
            if (v == null) throw new IllegalArgumentException("Block " + state.m_60734_().idString() + " does not accept '" + value + "' for " + name);
            return state.m_61124_((Property) p, v);
        }
        throw new IllegalArgumentException("Block " + state.m_60734_().idString() + " has no property " + name);
    }

    /** The item form of a block: the item registered under the block's id, made and registered when missing. */
    static synchronized Item itemFor(Block block) {
        // Makes and registers a plain Item when none is registered under the block's id; vanilla's
        // asItem only looks the block up and gives air when it has no item.
        ResourceLocation id = new ResourceLocation(block.idString());
        Item item = ForgeRegistries.ITEMS.getValue(id);
        if (item == null) {
            item = new Item(new Item.Properties());
            ForgeRegistries.ITEMS.register(id, item);
        }
        return item;
    }
}
