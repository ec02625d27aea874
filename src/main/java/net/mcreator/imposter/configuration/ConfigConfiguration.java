/*
 * Declares the mod's config schema with Forge's config spec builder in one static initializer. A
 * root section holds five subsections, and each value is defined with a default and, for numbers,
 * an inclusive range. SPEC is built last. The public fields are handles to the loaded values, read
 * through them, rather than plain constants.
 */
package net.mcreator.imposter.configuration;

import net.minecraftforge.common.ForgeConfigSpec;

public class ConfigConfiguration {
    /**
     * Its declaration runs before the static block, since Java initialises statics in textual
     * order, so the block can use it.
     */
    public static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();
    /**
     * Assigned only at the end of the static block, after every value is defined and every section
     * popped.
     */
    public static final ForgeConfigSpec SPEC;

    // Attributes
    public static final ForgeConfigSpec.ConfigValue<Double> MOVEMENT_SPEED;
    public static final ForgeConfigSpec.ConfigValue<Double> MAX_HEALTH;
    public static final ForgeConfigSpec.ConfigValue<Double> ATTACK_DAMAGE;
    public static final ForgeConfigSpec.ConfigValue<Double> ARMOR;
    public static final ForgeConfigSpec.ConfigValue<Double> FOLLOW_RANGE;

    // Spawning
    public static final ForgeConfigSpec.ConfigValue<Boolean> ENABLE_SPAWNING;
    public static final ForgeConfigSpec.ConfigValue<Integer> SPAWN_RATE;
    public static final ForgeConfigSpec.ConfigValue<Integer> MIN_SPAWN_DISTANCE;
    public static final ForgeConfigSpec.ConfigValue<Integer> MAX_SPAWN_DISTANCE;
    public static final ForgeConfigSpec.ConfigValue<Integer> SPAWN_CHECK_INTERVAL;
    public static final ForgeConfigSpec.ConfigValue<Integer> MAX_IMPOSTERS;

    // Mining and Building
    public static final ForgeConfigSpec.ConfigValue<Boolean> CAN_MINE_BLOCKS;
    public static final ForgeConfigSpec.ConfigValue<Integer> MAX_MINING_DISTANCE;
    public static final ForgeConfigSpec.ConfigValue<Boolean> CAN_BREAK_STONE;
    public static final ForgeConfigSpec.ConfigValue<Boolean> CAN_BREAK_DIRT;
    public static final ForgeConfigSpec.ConfigValue<Boolean> CAN_BREAK_WOOD;
    public static final ForgeConfigSpec.ConfigValue<Boolean> CAN_BREAK_ORES;
    public static final ForgeConfigSpec.ConfigValue<Double> MINING_SPEED_MULTIPLIER;
    public static final ForgeConfigSpec.ConfigValue<Boolean> CAN_BUILD_BLOCKS;

    // Fishing Rod Chase Mechanic
    public static final ForgeConfigSpec.ConfigValue<Boolean> CAN_USE_FISHING_ROD;
    public static final ForgeConfigSpec.ConfigValue<Integer> FISHING_ROD_MIN_DISTANCE;
    public static final ForgeConfigSpec.ConfigValue<Integer> FISHING_ROD_MAX_DISTANCE;
    public static final ForgeConfigSpec.ConfigValue<Integer> FISHING_ROD_COOLDOWN;
    public static final ForgeConfigSpec.ConfigValue<Double> FISHING_ROD_PULL_STRENGTH;

    // Mob Protection
    public static final ForgeConfigSpec.ConfigValue<Boolean> CANCEL_MOB_TARGETING;
    public static final ForgeConfigSpec.ConfigValue<Boolean> ALLOW_IMPOSTER_MOUNTING;

    static {
        // Every push adds a nesting level to the keys that follow; this root is closed by the last
        // pop before build.
        BUILDER.push("Imposter Mob Configuration");

        // ==================== ATTRIBUTES ====================
        BUILDER.push("attributes");

        // defineInRange takes key, default, minimum and maximum in that order; here the default
        // 0.3 lies within 0.1 to 2.0.
        MOVEMENT_SPEED = BUILDER
            .comment("Movement speed of the imposter")
            .defineInRange("movementSpeed", 0.3, 0.1, 2.0);

        MAX_HEALTH = BUILDER
            .comment("Maximum health of the imposter")
            .defineInRange("maxHealth", 50.0, 1.0, 100.0);

        ATTACK_DAMAGE = BUILDER
            .comment("Attack damage of the imposter")
            .defineInRange("attackDamage", 6.0, 0.0, 50.0);

        // The default 0.0 is also the minimum, so the imposter has no armor unless the value is
        // raised.
        ARMOR = BUILDER
            .comment("Armor value of the imposter")
            .defineInRange("armor", 0.0, 0.0, 30.0);

        FOLLOW_RANGE = BUILDER
            .comment("Follow range of the imposter")
            .defineInRange("followRange", 64.0, 10.0, 200.0);

        BUILDER.pop();

        // ==================== SPAWNING ====================
        BUILDER.push("spawning");

        ENABLE_SPAWNING = BUILDER
            .comment("Enable natural spawning of imposters")
            .define("enableSpawning", true);

        // Worked example: at the defaults of 50 out of 1000 and 600 ticks between checks, each
        // check has a 5% chance, and checks come every 30 seconds at 20 ticks per second.
        SPAWN_RATE = BUILDER
            .comment("Spawn rate - chance out of 1000 to spawn each check")
            .defineInRange("spawnRate", 50, 1, 1000);

        // The default equals the lower bound, so it can only be raised. Each range is checked on
        // its own value, so a minimum of 40 with a maximum of 20 still passes both checks.
        MIN_SPAWN_DISTANCE = BUILDER
            .comment("Minimum spawn distance from player in blocks")
            .defineInRange("minSpawnDistance", 8, 8, 64);

        MAX_SPAWN_DISTANCE = BUILDER
            .comment("Maximum spawn distance from player in blocks")
            .defineInRange("maxSpawnDistance", 16, 16, 128);

        SPAWN_CHECK_INTERVAL = BUILDER
            .comment("Interval between spawn checks in ticks")
            .defineInRange("spawnCheckInterval", 600, 100, 3600);

        // The floor of 1 means this cap cannot be zero; enableSpawning is the switch for turning
        // spawning off.
        MAX_IMPOSTERS = BUILDER
            .comment("Maximum number of imposters that can exist at once")
            .defineInRange("maxImposters", 1, 1, 5);

        BUILDER.pop();

        // ==================== MINING AND BUILDING ====================
        BUILDER.push("mining_and_building");

        CAN_MINE_BLOCKS = BUILDER
            .comment("Allow imposter to mine blocks to reach players")
            .define("canMineBlocks", true);

        // An integer distance from 2 to 100 blocks, defaulting to 30.
        MAX_MINING_DISTANCE = BUILDER
            .comment("Maximum distance from player at which imposter will mine blocks")
            .defineInRange("maxMiningDistance", 30, 2, 100);

        MINING_SPEED_MULTIPLIER = BUILDER
            .comment("Mining speed multiplier (higher = faster mining)")
            .defineInRange("miningSpeedMultiplier", 1.0, 0.1, 5.0);

        CAN_BREAK_STONE = BUILDER
            .comment("Allow imposter to break stone-type blocks")
            .define("canBreakStone", true);

        CAN_BREAK_DIRT = BUILDER
            .comment("Allow imposter to break dirt-type blocks")
            .define("canBreakDirt", true);

        CAN_BREAK_WOOD = BUILDER
            .comment("Allow imposter to break wood-type blocks")
            .define("canBreakWood", true);

        // Ores are the only one of the four block types that is off by default.
        CAN_BREAK_ORES = BUILDER
            .comment("Allow imposter to break ore blocks")
            .define("canBreakOres", false);

        // Unlike the toggles before it, this one governs placing blocks rather than breaking them.
        CAN_BUILD_BLOCKS = BUILDER
            .comment("Allow imposter to build blocks upward when mining up (default: true)")
            .define("canBuildBlocks", true);

        BUILDER.pop();

        // ==================== FISHING ROD CHASE MECHANIC ====================
        BUILDER.push("fishing_rod_chase");

        CAN_USE_FISHING_ROD = BUILDER
            .comment("Allow imposter to use fishing rod to hook distant players (default: true)")
            .define("canUseFishingRod", true);

        // As with spawn distances, the minimum and maximum are range-checked separately, so a
        // minimum of 30 with a maximum of 15 validates.
        FISHING_ROD_MIN_DISTANCE = BUILDER
            .comment("Minimum distance to use fishing rod (blocks)")
            .defineInRange("fishingRodMinDistance", 4, 3, 50);

        FISHING_ROD_MAX_DISTANCE = BUILDER
            .comment("Maximum distance to use fishing rod (blocks)")
            .defineInRange("fishingRodMaxDistance", 20, 10, 64);

        // The default of 100 ticks is 5 seconds between uses; the range spans 1 to 30 seconds.
        FISHING_ROD_COOLDOWN = BUILDER
            .comment("Cooldown between fishing rod uses (ticks, 20 ticks = 1 second)")
            .defineInRange("fishingRodCooldown", 100, 20, 600);

        // The default sits on the lower bound of 0.3, so the pull can only be made stronger.
        FISHING_ROD_PULL_STRENGTH = BUILDER
            .comment("Strength of fishing rod pull (higher = stronger pull)")
            .defineInRange("fishingRodPullStrength", 0.3, 0.3, 10.0);

        BUILDER.pop();

        // ==================== MOB PROTECTION ====================
        BUILDER.push("mob_protection");

        CANCEL_MOB_TARGETING = BUILDER
            .comment("Cancel mob targeting when they try to attack imposter (default: true)")
            .define("cancelMobTargeting", true);

        // This is the only toggle in this section that defaults to false.
        ALLOW_IMPOSTER_MOUNTING = BUILDER
            .comment("Allow imposter to mount vehicles (default: false)")
            .define("allowImposterMounting", false);

        BUILDER.pop();

        // This pop closes the root section; together with the five subsection pops it matches all
        // six pushes.
        BUILDER.pop();

        // Building after the last pop turns every definition above into the spec.
        SPEC = BUILDER.build();
    }
}
