// Stand-in for Minecraft 1.20.1 (host for the imposter mod), written from the mod's callers.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

/** Vanilla items the mod names (plus armor for /equip), registered under minecraft: ids. */
public class Items {
	public static final Item f_41905_ = register("stone", new Item(new Item.Properties()));
	public static final Item f_42329_ = register("dirt", new Item(new Item.Properties()));
	public static final Item f_41837_ = register("oak_log", new Item(new Item.Properties()));
	public static final Item f_42594_ = register("cobblestone", new Item(new Item.Properties()));
	public static final Item f_42647_ = register("oak_planks", new Item(new Item.Properties()));
	/**
	 * These foods carry no food properties here, unlike their vanilla items.
	 */
	public static final Item f_42410_ = register("apple", new Item(new Item.Properties()));
	public static final Item f_42406_ = register("bread", new Item(new Item.Properties()));
	public static final Item f_42580_ = register("cooked_beef", new Item(new Item.Properties()));
	public static final Item f_42486_ = register("cooked_porkchop", new Item(new Item.Properties()));
	public static final Item f_42398_ = register("stick", new Item(new Item.Properties()));
	public static final Item f_42000_ = register("torch", new Item(new Item.Properties()));
	/**
	 * Vanilla's rod has durability and casts a hook; here it is a plain item kept to a stack of
	 * one.
	 */
	public static final Item f_42523_ = register("fishing_rod", new Item(new Item.Properties().m_41487_(1)));
	/**
	 * The figures are vanilla's tooltip totals, which already include the player's base damage of
	 * 1, yet Player.attack here adds them to the attack-damage attribute that createAttributes
	 * sets to 1, so this wooden sword comes to 5 instead of vanilla's 4; these tools also lack
	 * durability and mining speed.
	 */
	public static final Item WOODEN_SWORD = register("wooden_sword", new TieredItem(4F, new Item.Properties()));
	public static final Item f_42422_ = register("wooden_pickaxe", new TieredItem(2F, new Item.Properties()));
	public static final Item f_42423_ = register("wooden_axe", new TieredItem(7F, new Item.Properties()));
	public static final Item STONE_SWORD = register("stone_sword", new TieredItem(5F, new Item.Properties()));
	public static final Item f_42426_ = register("stone_shovel", new TieredItem(3.5F, new Item.Properties()));
	public static final Item f_42427_ = register("stone_pickaxe", new TieredItem(3F, new Item.Properties()));
	public static final Item f_42428_ = register("stone_axe", new TieredItem(9F, new Item.Properties()));
	public static final Item IRON_SWORD = register("iron_sword", new TieredItem(6F, new Item.Properties()));
	public static final Item f_42384_ = register("iron_shovel", new TieredItem(4.5F, new Item.Properties()));
	public static final Item f_42385_ = register("iron_pickaxe", new TieredItem(4F, new Item.Properties()));
	public static final Item f_42386_ = register("iron_axe", new TieredItem(9F, new Item.Properties()));
	public static final Item DIAMOND_SWORD = register("diamond_sword", new TieredItem(7F, new Item.Properties()));
	public static final Item f_42389_ = register("diamond_shovel", new TieredItem(5.5F, new Item.Properties()));
	public static final Item f_42390_ = register("diamond_pickaxe", new TieredItem(5F, new Item.Properties()));
	public static final Item f_42391_ = register("diamond_axe", new TieredItem(9F, new Item.Properties()));
	/**
	 * ArmorMaterials here holds only defense, so no armor piece has the durability, toughness or
	 * netherite knockback resistance vanilla gives it.
	 */
	public static final Item LEATHER_HELMET = register("leather_helmet", new DyeableArmorItem(ArmorMaterials.LEATHER, ArmorItem.Type.HELMET, new Item.Properties()));
	public static final Item LEATHER_CHESTPLATE = register("leather_chestplate", new DyeableArmorItem(ArmorMaterials.LEATHER, ArmorItem.Type.CHESTPLATE, new Item.Properties()));
	public static final Item LEATHER_LEGGINGS = register("leather_leggings", new DyeableArmorItem(ArmorMaterials.LEATHER, ArmorItem.Type.LEGGINGS, new Item.Properties()));
	public static final Item LEATHER_BOOTS = register("leather_boots", new DyeableArmorItem(ArmorMaterials.LEATHER, ArmorItem.Type.BOOTS, new Item.Properties()));
	public static final Item CHAINMAIL_HELMET = register("chainmail_helmet", new ArmorItem(ArmorMaterials.CHAIN, ArmorItem.Type.HELMET, new Item.Properties()));
	public static final Item CHAINMAIL_CHESTPLATE = register("chainmail_chestplate", new ArmorItem(ArmorMaterials.CHAIN, ArmorItem.Type.CHESTPLATE, new Item.Properties()));
	public static final Item CHAINMAIL_LEGGINGS = register("chainmail_leggings", new ArmorItem(ArmorMaterials.CHAIN, ArmorItem.Type.LEGGINGS, new Item.Properties()));
	public static final Item CHAINMAIL_BOOTS = register("chainmail_boots", new ArmorItem(ArmorMaterials.CHAIN, ArmorItem.Type.BOOTS, new Item.Properties()));
	public static final Item IRON_HELMET = register("iron_helmet", new ArmorItem(ArmorMaterials.IRON, ArmorItem.Type.HELMET, new Item.Properties()));
	public static final Item IRON_CHESTPLATE = register("iron_chestplate", new ArmorItem(ArmorMaterials.IRON, ArmorItem.Type.CHESTPLATE, new Item.Properties()));
	public static final Item IRON_LEGGINGS = register("iron_leggings", new ArmorItem(ArmorMaterials.IRON, ArmorItem.Type.LEGGINGS, new Item.Properties()));
	public static final Item IRON_BOOTS = register("iron_boots", new ArmorItem(ArmorMaterials.IRON, ArmorItem.Type.BOOTS, new Item.Properties()));
	public static final Item GOLDEN_HELMET = register("golden_helmet", new ArmorItem(ArmorMaterials.GOLD, ArmorItem.Type.HELMET, new Item.Properties()));
	public static final Item GOLDEN_CHESTPLATE = register("golden_chestplate", new ArmorItem(ArmorMaterials.GOLD, ArmorItem.Type.CHESTPLATE, new Item.Properties()));
	public static final Item GOLDEN_LEGGINGS = register("golden_leggings", new ArmorItem(ArmorMaterials.GOLD, ArmorItem.Type.LEGGINGS, new Item.Properties()));
	public static final Item GOLDEN_BOOTS = register("golden_boots", new ArmorItem(ArmorMaterials.GOLD, ArmorItem.Type.BOOTS, new Item.Properties()));
	public static final Item DIAMOND_HELMET = register("diamond_helmet", new ArmorItem(ArmorMaterials.DIAMOND, ArmorItem.Type.HELMET, new Item.Properties()));
	public static final Item DIAMOND_CHESTPLATE = register("diamond_chestplate", new ArmorItem(ArmorMaterials.DIAMOND, ArmorItem.Type.CHESTPLATE, new Item.Properties()));
	public static final Item DIAMOND_LEGGINGS = register("diamond_leggings", new ArmorItem(ArmorMaterials.DIAMOND, ArmorItem.Type.LEGGINGS, new Item.Properties()));
	public static final Item DIAMOND_BOOTS = register("diamond_boots", new ArmorItem(ArmorMaterials.DIAMOND, ArmorItem.Type.BOOTS, new Item.Properties()));
	public static final Item NETHERITE_HELMET = register("netherite_helmet", new ArmorItem(ArmorMaterials.NETHERITE, ArmorItem.Type.HELMET, new Item.Properties()));
	public static final Item NETHERITE_CHESTPLATE = register("netherite_chestplate", new ArmorItem(ArmorMaterials.NETHERITE, ArmorItem.Type.CHESTPLATE, new Item.Properties()));
	public static final Item NETHERITE_LEGGINGS = register("netherite_leggings", new ArmorItem(ArmorMaterials.NETHERITE, ArmorItem.Type.LEGGINGS, new Item.Properties()));
	public static final Item NETHERITE_BOOTS = register("netherite_boots", new ArmorItem(ArmorMaterials.NETHERITE, ArmorItem.Type.BOOTS, new Item.Properties()));

	private static Item register(String id, Item item) {
		ForgeRegistries.ITEMS.register(new ResourceLocation("minecraft", id), item);
		return item;
	}
}
