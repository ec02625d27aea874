/*
 * Declares the mod's settings with Forge's ForgeConfigSpec: one shared builder, one finished spec
 * and one typed handle per setting. The static initializer runs once, when the class is first
 * initialized. It walks three sections (legacyBehavior, imposter and cutout) by pushing a path,
 * defining each value with its key, default and optional allowed range, then popping back. At the
 * end it builds everything into SPEC. Other code reads a setting by calling get() on its public
 * handle, so the handle's section and key decide where the value sits in the config file.
 */
package net.mcreator.imposter.configuration;

import net.minecraftforge.common.ForgeConfigSpec;

public class ImpostermodConfiguration {
	/**
	 * Shared builder whose current push/pop path decides which section each define call files its
	 * key under; every define call returns the handle stored in the matching field.
	 */
	public static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();

	/**
	 * Assigned last in the static block, after every handle has been defined, so the built spec
	 * covers all of them.
	 */
	public static final ForgeConfigSpec SPEC;

	/**
	 * Each handle is final and assigned exactly once in the static block. Its BooleanValue,
	 * IntValue or DoubleValue type fixes what get() returns, so changing a field's type also means
	 * changing the define or defineInRange call that creates it.
	 */
	public static final ForgeConfigSpec.BooleanValue COPY_ARMOR;
	public static final ForgeConfigSpec.DoubleValue PRE_ATTACK_CHANCE;
	public static final ForgeConfigSpec.IntValue PRE_ATTACK_CHECK_INTERVAL;
	public static final ForgeConfigSpec.DoubleValue LEGACY_SPAWN_CHANCE;
	public static final ForgeConfigSpec.IntValue LEGACY_SPAWN_INTERVAL;
	public static final ForgeConfigSpec.IntValue LEGACY_SPAWN_MIN_DISTANCE;
	public static final ForgeConfigSpec.IntValue LEGACY_SPAWN_MAX_DISTANCE;
	public static final ForgeConfigSpec.IntValue IMPOSTER_MAX_MINING_DISTANCE;
	public static final ForgeConfigSpec.DoubleValue IMPOSTER_MINING_SPEED_MULTIPLIER;
	public static final ForgeConfigSpec.BooleanValue IMPOSTER_CAN_BREAK_STONE;
	public static final ForgeConfigSpec.BooleanValue IMPOSTER_CAN_BREAK_DIRT;
	public static final ForgeConfigSpec.BooleanValue IMPOSTER_CAN_BREAK_WOOD;
	public static final ForgeConfigSpec.BooleanValue IMPOSTER_CAN_BREAK_ORES;
	public static final ForgeConfigSpec.BooleanValue CANCEL_MOB_TARGETING;
	public static final ForgeConfigSpec.BooleanValue ALLOW_IMPOSTER_MOUNTING;
	public static final ForgeConfigSpec.BooleanValue CAN_USE_FISHING_ROD;
	public static final ForgeConfigSpec.IntValue FISHING_ROD_COOLDOWN;
	public static final ForgeConfigSpec.DoubleValue FISHING_ROD_PULL_STRENGTH;
	public static final ForgeConfigSpec.DoubleValue IMPOSTER_SPAWN_RATE;
	public static final ForgeConfigSpec.DoubleValue IMPOSTER_HEALTH;
	public static final ForgeConfigSpec.DoubleValue IMPOSTER_ATTACK_DAMAGE;
	public static final ForgeConfigSpec.DoubleValue IMPOSTER_MOVEMENT_SPEED;
	public static final ForgeConfigSpec.DoubleValue IMPOSTER_SINGLEPLAYER_SPAWN_MIN_DISTANCE;
	public static final ForgeConfigSpec.DoubleValue IMPOSTER_SINGLEPLAYER_SPAWN_MAX_DISTANCE;
	public static final ForgeConfigSpec.IntValue IMPOSTER_HIDDEN_POINTS_TO_ADVANCE;
	public static final ForgeConfigSpec.DoubleValue IMPOSTER_HIDDEN_DESPAWN_CHANCE;
	public static final ForgeConfigSpec.IntValue IMPOSTER_HIDDEN_COOLDOWN_TICKS;
	public static final ForgeConfigSpec.DoubleValue IMPOSTER_ACTIVE_MIN_DISTANCE;
	public static final ForgeConfigSpec.DoubleValue IMPOSTER_ACTIVE_MAX_DISTANCE;
	public static final ForgeConfigSpec.IntValue IMPOSTER_ACTIVE_AGGRESSION_INTERVAL_TICKS;
	public static final ForgeConfigSpec.IntValue IMPOSTER_ACTIVE_AGGRESSION_TO_PRE_ATTACK;
	public static final ForgeConfigSpec.IntValue IMPOSTER_ACTIVE_LOOKS_TO_RESET;
	public static final ForgeConfigSpec.IntValue IMPOSTER_ACTIVE_RESET_COOLDOWN_TICKS;
	public static final ForgeConfigSpec.BooleanValue IMPOSTER_ACTIVE_DIGGING_ENABLED;
	public static final ForgeConfigSpec.IntValue IMPOSTER_ATTACK_DURATION_TICKS;
	public static final ForgeConfigSpec.IntValue IMPOSTER_ATTACK_HIT_EXTENSION_TICKS;
	public static final ForgeConfigSpec.IntValue IMPOSTER_ATTACK_COOLDOWN_TICKS;
	public static final ForgeConfigSpec.DoubleValue IMPOSTER_PRE_ATTACK_TRIGGER_DISTANCE;
	public static final ForgeConfigSpec.DoubleValue IMPOSTER_LOOK_DETECTION_RANGE;
	public static final ForgeConfigSpec.DoubleValue IMPOSTER_HIDDEN_DISTANCE;
	public static final ForgeConfigSpec.DoubleValue IMPOSTER_ATTACK_SPEED;
	public static final ForgeConfigSpec.DoubleValue IMPOSTER_PRE_ATTACK_CORNER_TRIGGER_DISTANCE;
	public static final ForgeConfigSpec.DoubleValue IMPOSTER_CUTSCENE_GRAB_RANGE;
	public static final ForgeConfigSpec.DoubleValue IMPOSTER_CUTSCENE_STAB_DAMAGE;
	public static final ForgeConfigSpec.DoubleValue CUTOUT_SPAWN_RATE;
	public static final ForgeConfigSpec.BooleanValue CUTOUT_AUTO_TRIGGER_ENABLED;
	public static final ForgeConfigSpec.IntValue CUTOUT_AUTO_TRIGGER_CHECK_INTERVAL_TICKS;
	public static final ForgeConfigSpec.DoubleValue CUTOUT_AUTO_TRIGGER_CHANCE;
	public static final ForgeConfigSpec.IntValue CUTOUT_AUTO_TRIGGER_COOLDOWN_TICKS;
	public static final ForgeConfigSpec.DoubleValue CUTOUT_JUMPSCARE_CORNER_CHANCE;
	public static final ForgeConfigSpec.BooleanValue CUTOUT_ALLOW_TREE_ANCHORS;
	public static final ForgeConfigSpec.BooleanValue CUTOUT_JUMPSCARE_AUTO_TRIGGER_ENABLED;
	public static final ForgeConfigSpec.IntValue CUTOUT_JUMPSCARE_AUTO_TRIGGER_INTERVAL_TICKS;
	public static final ForgeConfigSpec.DoubleValue CUTOUT_JUMPSCARE_AUTO_TRIGGER_CHANCE;
	public static final ForgeConfigSpec.IntValue CUTOUT_JUMPSCARE_AUTO_TRIGGER_COOLDOWN_TICKS;
	public static final ForgeConfigSpec.BooleanValue CUTOUT_BACK_AUTO_TRIGGER_ENABLED;
	public static final ForgeConfigSpec.IntValue CUTOUT_BACK_AUTO_TRIGGER_INTERVAL_TICKS;
	public static final ForgeConfigSpec.DoubleValue CUTOUT_BACK_AUTO_TRIGGER_CHANCE;
	public static final ForgeConfigSpec.IntValue CUTOUT_BACK_AUTO_TRIGGER_COOLDOWN_TICKS;
	public static final ForgeConfigSpec.BooleanValue CUTOUT_PROXIMITY_MOVEMENT_ENABLED;
	public static final ForgeConfigSpec.IntValue CUTOUT_PROXIMITY_MOVEMENT_INTERVAL_TICKS;
	public static final ForgeConfigSpec.DoubleValue CUTOUT_PROXIMITY_MOVEMENT_CHANCE;
	public static final ForgeConfigSpec.BooleanValue CUTOUT_VOICE_ENABLED;
	public static final ForgeConfigSpec.IntValue CUTOUT_VOICE_CHECK_INTERVAL_TICKS;
	public static final ForgeConfigSpec.DoubleValue CUTOUT_VOICE_CHANCE;
	public static final ForgeConfigSpec.DoubleValue CUTOUT_AMBUSH_DESPAWN_CHANCE;
	static {
		// Opens the legacyBehavior section; every key until the matching pop is stored under this
		// prefix, for example legacyBehavior.copyArmor.
		BUILDER.push("legacyBehavior");
		COPY_ARMOR = BUILDER
				.comment("Копировать броню игрока. false также снимает ранее скопированную броню с загруженных импостеров.")
				.define("copyArmor", true);
		// Both bounds are inclusive, so 0.0 and 1.0 are legal. At the defaults of 0.05 per check
		// every 600 ticks, a trigger comes on average once per 20 checks, which is 12000 ticks or
		// ten minutes at 20 ticks per second.
		PRE_ATTACK_CHANCE = BUILDER
				.comment("Независимый шанс PRE_ATTACK за одну проверку: 0 = отключить, 1 = всегда.",
						"Не зависит от взгляда, агрессии и обычного spawnChance. Не прерывает погоню, катсцену и её кулдаун.")
				.defineInRange("preAttackChance", 0.05D, 0.0D, 1.0D);
		// The 20-tick floor limits the check to at most once per second; the 72000-tick ceiling is
		// one hour.
		PRE_ATTACK_CHECK_INTERVAL = BUILDER
				.comment("Интервал проверки PRE_ATTACK в тиках. 600 = 30 секунд.")
				.defineInRange("preAttackCheckIntervalTicks", 600, 20, 72000);
		// Pairs with spawnCheckIntervalTicks below; the same 0.05-per-600-ticks defaults give one
		// spawn per 20 checks on average, about ten minutes.
		LEGACY_SPAWN_CHANCE = BUILDER
				.comment("Шанс обычного появления за проверку, как в версии 2.0.0 (50/1000). 0 отключает обычный спавн.")
				.defineInRange("spawnChance", 0.05D, 0.0D, 1.0D);
		// From here to the end of the section keys are defined without comment() text, so they
		// appear in the file with no description line.
		LEGACY_SPAWN_INTERVAL = BUILDER.defineInRange("spawnCheckIntervalTicks", 600, 20, 72000);
		// Minimum and maximum are separate keys with different allowed ranges (4-128 and 4-256);
		// the defaults are 8 and 16.
		LEGACY_SPAWN_MIN_DISTANCE = BUILDER.defineInRange("spawnMinDistance", 8, 4, 128);
		LEGACY_SPAWN_MAX_DISTANCE = BUILDER.defineInRange("spawnMaxDistance", 16, 4, 256);
		// Whole-number distance accepted from 2 to 100, default 30.
		IMPOSTER_MAX_MINING_DISTANCE = BUILDER.defineInRange("maxMiningDistance", 30, 2, 100);
		// Multiplier accepted from 0.1 to 5.0; the default 1.0 leaves the speed unscaled.
		IMPOSTER_MINING_SPEED_MULTIPLIER = BUILDER.defineInRange("miningSpeedMultiplier", 1.0D, 0.1D, 5.0D);
		// Four independent block-category toggles: stone, dirt and wood default to true, and ores
		// default to false.
		IMPOSTER_CAN_BREAK_STONE = BUILDER.define("canBreakStone", true);
		IMPOSTER_CAN_BREAK_DIRT = BUILDER.define("canBreakDirt", true);
		IMPOSTER_CAN_BREAK_WOOD = BUILDER.define("canBreakWood", true);
		IMPOSTER_CAN_BREAK_ORES = BUILDER.define("canBreakOres", false);
		CANCEL_MOB_TARGETING = BUILDER.define("cancelMobTargeting", true);
		ALLOW_IMPOSTER_MOUNTING = BUILDER.define("allowImposterMounting", false);
		CAN_USE_FISHING_ROD = BUILDER.define("canUseFishingRod", true);
		// Cooldown accepted from 20 ticks (one second) to 12000 ticks (ten minutes); the default
		// 100 ticks is five seconds.
		FISHING_ROD_COOLDOWN = BUILDER.defineInRange("fishingRodCooldownTicks", 100, 20, 12000);
		// Accepted from 0.0 to 2.0, default 0.3.
		FISHING_ROD_PULL_STRENGTH = BUILDER.defineInRange("fishingRodPullStrength", 0.3D, 0.0D, 2.0D);
		// Closes legacyBehavior. Without this pop, the imposter section would nest inside it and
		// every later key path would change.
		BUILDER.pop();

		// Opens the imposter section. Its spawnRate key does not clash with cutout.spawnRate
		// because the two sit under different section prefixes.
		BUILDER.push("imposter");
		// Each string passed to comment() becomes its own comment line in the written file; the
		// leading space only changes how that line looks.
		IMPOSTER_SPAWN_RATE = BUILDER.comment(" Шанс (0.0 - 1.0), что Imposter реально появится при каждой периодической",
				" проверке кастомного спавна (см. ImposterCustomSpawnProcedure, проверка идёт",
				" каждые 200 тиков / 10 секунд). 0.0 = автоматический спавн полностью отключён",
				" (Imposter появляется только вручную - команда/яйцо спавна), 1.0 = спавнится",
				" при первой же проверке, как только это возможно (валидное место + путь до игрока).")
				.defineInRange("spawnRate", 0.35D, 0.0D, 1.0D);
		// Health is accepted from 1 to 1024. On the next line, damage is accepted from 0 to 128,
		// so a damage of zero is legal.
		IMPOSTER_HEALTH = BUILDER.comment(" Максимальное здоровье Imposter.").defineInRange("health", 20.0D, 1.0D, 1024.0D);
		IMPOSTER_ATTACK_DAMAGE = BUILDER.comment(" Урон, наносимый Imposter в ближнем бою.")
				.defineInRange("attackDamage", 3.0D, 0.0D, 128.0D);
		// Accepted from 0.0 to 2.0; the default is just above 0.4.
		IMPOSTER_MOVEMENT_SPEED = BUILDER
				.comment(" Скорость передвижения Imposter (0.4 - быстрее обычного зомби).")
				.defineInRange("movementSpeed", 0.40000001192092893D, 0.0D, 2.0D);
		// Minimum and maximum share the 8-256 range; the defaults are 64 and 80.
		IMPOSTER_SINGLEPLAYER_SPAWN_MIN_DISTANCE = BUILDER
				.comment("Минимальная дистанция начального спавна Imposter в одиночном режиме.")
				.defineInRange("singleplayerSpawnMinDistance", 64.0D, 8.0D, 256.0D);
		IMPOSTER_SINGLEPLAYER_SPAWN_MAX_DISTANCE = BUILDER
				.comment("Максимальная дистанция начального спавна Imposter в одиночном режиме.")
				.defineInRange("singleplayerSpawnMaxDistance", 80.0D, 8.0D, 256.0D);
		// Count from 1 to 100, so at least one point is always required; the default is 3.
		IMPOSTER_HIDDEN_POINTS_TO_ADVANCE = BUILDER
				.comment("Количество телепортов/успешных скрытых перемещений для перехода из HIDDEN.")
				.defineInRange("hiddenPointsToAdvance", 3, 1, 100);
		// The default of 0.35 means about 35 escapes out of 100 end in a despawn.
		IMPOSTER_HIDDEN_DESPAWN_CHANCE = BUILDER
				.comment("Шанс исчезнуть после того, как Imposter убежал из поля зрения в HIDDEN.")
				.defineInRange("hiddenDespawnChance", 0.35D, 0.0D, 1.0D);
		// A value of 0 removes the wait; the default 2400 ticks is two minutes, and the 72000
		// ceiling is one hour.
		IMPOSTER_HIDDEN_COOLDOWN_TICKS = BUILDER
				.comment("Кулдаун после сброса фазы HIDDEN.").defineInRange("hiddenCooldownTicks", 2400, 0, 72000);
		// Shares the 8-256 range with activeMaxDistance below; the defaults are 48 and 64.
		IMPOSTER_ACTIVE_MIN_DISTANCE = BUILDER
				.comment("Минимальная дистанция Imposter в ACTIVE_STALKING.")
				.defineInRange("activeMinDistance", 48.0D, 8.0D, 256.0D);
		IMPOSTER_ACTIVE_MAX_DISTANCE = BUILDER
				.comment("Максимальная дистанция Imposter в ACTIVE_STALKING.")
				.defineInRange("activeMaxDistance", 64.0D, 8.0D, 256.0D);
		// A smaller interval makes points accumulate faster, down to one point per tick at the
		// minimum of 1.
		IMPOSTER_ACTIVE_AGGRESSION_INTERVAL_TICKS = BUILDER
				.comment("Интервал начисления очков агрессии при наблюдении за игроком.")
				.defineInRange("activeAggressionIntervalTicks", 20, 1, 12000);
		// If one point is added per interval, the defaults of 120 points at 20 ticks each take
		// 2400 ticks, or two minutes. Halving the interval to 10 ticks would cut this to one
		// minute.
		IMPOSTER_ACTIVE_AGGRESSION_TO_PRE_ATTACK = BUILDER
				.comment("Очки агрессии для перехода в PRE_ATTACK. 120 = около двух минут.")
				.defineInRange("activeAggressionToPreAttack", 120, 1, 10000);
		// Count from 1 to 100, default 3.
		IMPOSTER_ACTIVE_LOOKS_TO_RESET = BUILDER
				.comment("Сколько отдельных обнаружений нужно для сброса ACTIVE_STALKING.")
				.defineInRange("activeLooksToReset", 3, 1, 100);
		IMPOSTER_ACTIVE_RESET_COOLDOWN_TICKS = BUILDER.comment("Кулдаун после сброса ACTIVE_STALKING.")
				.defineInRange("activeResetCooldownTicks", 2400, 0, 72000);
		IMPOSTER_ACTIVE_DIGGING_ENABLED = BUILDER
				.comment("Разрешить Imposter прокапываться к игроку в активном сталкинге.").define("activeDiggingEnabled", true);
		// Base hunt length. Together with the per-hit extension below, a hunt with three hits at
		// the defaults lasts 1200 + 3 × 200 = 1800 ticks, or 90 seconds.
		IMPOSTER_ATTACK_DURATION_TICKS = BUILDER
				.comment("Длительность охоты ATTACK. 1200 = одна минута.")
				.defineInRange("attackDurationTicks", 1200, 20, 72000);
		// A value of 0 turns off the extension, so a hunt then lasts exactly attackDurationTicks.
		IMPOSTER_ATTACK_HIT_EXTENSION_TICKS = BUILDER
				.comment("Сколько тиков добавляется к охоте после каждого удара.")
				.defineInRange("attackHitExtensionTicks", 200, 0, 72000);
		// Default 2400 ticks, or two minutes; 0 is accepted.
		IMPOSTER_ATTACK_COOLDOWN_TICKS = BUILDER
				.comment("Кулдаун после завершения охоты.").defineInRange("attackCooldownTicks", 2400, 0, 72000);
		// Accepted from 1 to 32, default 8. The corner variant below has its own narrower range
		// (1-16, default 4).
		IMPOSTER_PRE_ATTACK_TRIGGER_DISTANCE = BUILDER
				.comment("Дистанция перехода из PRE_ATTACK в ATTACK.")
				.defineInRange("preAttackTriggerDistance", 8.0D, 1.0D, 32.0D);
		// Accepted from 16 to 256. The default of 96 is larger than the default activeMaxDistance
		// (64) and hiddenDistance (56).
		IMPOSTER_LOOK_DETECTION_RANGE = BUILDER
				.comment("Максимальная дистанция, на которой Imposter распознаёт взгляд игрока.")
				.defineInRange("lookDetectionRange", 96.0D, 16.0D, 256.0D);
		IMPOSTER_HIDDEN_DISTANCE = BUILDER
				.comment("Желаемая дистанция Imposter в фазе HIDDEN.").defineInRange("hiddenDistance", 56.0D, 8.0D, 256.0D);
		// Accepted from 0.1 to 4.0. If applied to the default movementSpeed of about 0.4, the
		// default 1.45 gives about 0.58.
		IMPOSTER_ATTACK_SPEED = BUILDER
				.comment("Множитель скорости движения Imposter во время атаки.")
				.defineInRange("attackSpeed", 1.45D, 0.1D, 4.0D);
		IMPOSTER_PRE_ATTACK_CORNER_TRIGGER_DISTANCE = BUILDER
				.comment("Дистанция перехода CORNER из укрытия в атаку.")
				.defineInRange("preAttackCornerTriggerDistance", 4.0D, 1.0D, 16.0D);
		// Accepted from 1 to 8, default 2.
		IMPOSTER_CUTSCENE_GRAB_RANGE = BUILDER
				.comment("Максимальная дистанция запуска кинематографичной атаки при прямой видимости.")
				.defineInRange("cutsceneGrabRange", 2.0D, 1.0D, 8.0D);
		// At the default of 2.0, the four stabs named in the description deal 8.0 in total; the
		// maximum of 20 per stab would deal 80.
		IMPOSTER_CUTSCENE_STAB_DAMAGE = BUILDER
				.comment("Урон одного удара ножом в кинематографичной атаке. Всего выполняется четыре удара.")
				.defineInRange("cutsceneStabDamage", 2.0D, 0.0D, 20.0D);
		// Closes the imposter section so the cutout keys are placed under the root path.
		BUILDER.pop();

		// Opens the cutout section; its keys are separate from the imposter section's keys even
		// where the names match.
		BUILDER.push("cutout");
		CUTOUT_SPAWN_RATE = BUILDER.comment(" Шанс (0.0 - 1.0), что Cutout реально появится при каждой попытке природного",
				" спавна. НЕ влияет на Cutout, заспавненного через джампскейр/засаду",
				" (CutoutAmbushProcedure / CutoutCornerJumpscareProcedure) - те спавнятся",
				" напрямую по триггеру и всегда срабатывают вне зависимости от этого значения.",
				" По умолчанию низкий, т.к. Cutout не деспавнится сам - лишние природные заспавны",
				" будут копиться в мире навсегда.",
				" У Cutout нет настраиваемых боевых атрибутов - это декорация для джампскейра,",
				" а не полноценный моб.").defineInRange("spawnRate", 0.15D, 0.0D, 1.0D);
		// Plain boolean with no range; the default is true.
		CUTOUT_AUTO_TRIGGER_ENABLED = BUILDER.comment(" Включить автоматическую \"медленную засаду\" Cutout вокруг игрока без ручной",
				" команды (см. CutoutAutoTriggerProcedure). false = как раньше, только через",
				" /imposterai cutout ambush. На джампскейр (jumpscareCornerChance ниже) не влияет.")
				.define("autoTriggerEnabled", true);
		// Accepted from 20 to 12000 ticks, default 100.
		CUTOUT_AUTO_TRIGGER_CHECK_INTERVAL_TICKS = BUILDER.comment(" Как часто (в тиках) для каждого игрока перебрасывается шанс на засаду.",
				" 100 тиков = 5 секунд. Влияет на \"зернистость\" среднего интервала - при равном",
				" autoTriggerChance более частая проверка даёт более частые (в среднем) засады.")
				.defineInRange("autoTriggerCheckIntervalTicks", 100, 20, 12000);
		CUTOUT_AUTO_TRIGGER_CHANCE = BUILDER.comment(" Шанс (0.0 - 1.0) сработать при каждой проверке (см. autoTriggerCheckIntervalTicks).",
				" Средний интервал между засадами у одного игрока при активном исследовании",
				" мира примерно равен (autoTriggerCheckIntervalTicks / 20 / autoTriggerChance) секунд.",
				" Значение по умолчанию (0.03 при проверке раз в 5 сек) даёт в среднем ~166 секунд",
				" (около 2.5-3 минут) - \"редко, но метко\". Реальный интервал ещё ограничен снизу",
				" параметром autoTriggerCooldownTicks.")
				.defineInRange("autoTriggerChance", 0.03D, 0.0D, 1.0D);
		// At the defaults, the 2400-tick cooldown spans 24 checks of 100 ticks each.
		CUTOUT_AUTO_TRIGGER_COOLDOWN_TICKS = BUILDER.comment(" Минимальный гарантированный промежуток (в тиках) между двумя автоматическими",
				" срабатываниями (засада ИЛИ джампскейр, они делят один и тот же таймер) у ОДНОГО",
				" И ТОГО ЖЕ игрока, даже если условия для следующего выполнились раньше.",
				" 2400 тиков = 2 минуты. Не даёт скримерам срабатывать друг за другом почти подряд.")
				.defineInRange("autoTriggerCooldownTicks", 2400, 0, 72000);
		// The default of 0.08 means about 8 of every 100 qualifying corners produce a jumpscare.
		CUTOUT_JUMPSCARE_CORNER_CHANCE = BUILDER.comment(" Шанс (0.0 - 1.0) джампскейра КАЖДЫЙ РАЗ, когда игрок реально подходит к новому",
				" подходящему углу/повороту (та же геометрия, что и у /imposterai cutout jumpscare).",
				" В отличие от засады (autoTriggerChance), это не проверка по таймеру \"наугад\" -",
				" геометрия проверяется постоянно, но реально выстрелить может только когда игрок",
				" на самом деле идёт на угол, и не чаще одного раза на один и тот же угол за",
				" один заход. Если игрок уже недавно словил скример (см. autoTriggerCooldownTicks)",
				" или рядом уже есть незамёрзший/замёрзший Cutout от предыдущего джампскейра/засады -",
				" новый джампскейр не сработает, даже если геометрически подходящий угол найден -",
				" два скримера подряд/рядом не нужны. Низкое значение по умолчанию - большинство",
				" углов игрок будет проходить спокойно, лишь изредка что-то вылезет.")
				.defineInRange("jumpscareCornerChance", 0.08D, 0.0D, 1.0D);
		// Plain boolean, default true.
		CUTOUT_ALLOW_TREE_ANCHORS = BUILDER.comment(" Разрешить Cutout использовать стволы деревьев (BlockTags.LOGS) как \"стену\"",
				" наравне с обычными блоками - и для засады (выглядывает/прячется из-за дерева),",
				" и для джампскейра (резко выезжает из-за ствола). Листва (BlockTags.LEAVES) как",
				" укрытие по-прежнему не считается ни при true, ни при false - визуально сквозь",
				" неё Cutout выглядел бы криво.")
				.define("allowTreeAnchors", true);
		// This group has its own enable flag, interval, chance and cooldown keys, separate from
		// autoTriggerCooldownTicks.
		CUTOUT_JUMPSCARE_AUTO_TRIGGER_ENABLED = BUILDER
				.comment("Включить автоматические резкие jumpscare Cutout.").define("jumpscareAutoTriggerEnabled", true);
		// The default of 20 ticks checks once per second; the minimum of 1 allows a check every
		// tick.
		CUTOUT_JUMPSCARE_AUTO_TRIGGER_INTERVAL_TICKS = BUILDER
				.comment("Интервал проверки автоматического jumpscare.")
				.defineInRange("jumpscareAutoTriggerIntervalTicks", 20, 1, 12000);
		// Uses the same default, 0.08, as jumpscareCornerChance but is stored under its own key.
		CUTOUT_JUMPSCARE_AUTO_TRIGGER_CHANCE = BUILDER
				.comment("Шанс jumpscare при обнаружении нового угла.").defineInRange("jumpscareAutoTriggerChance", 0.08D, 0.0D, 1.0D);
		// Default 2400 ticks, or two minutes.
		CUTOUT_JUMPSCARE_AUTO_TRIGGER_COOLDOWN_TICKS = BUILDER
				.comment("Кулдаун автоматических jumpscare.").defineInRange("jumpscareAutoTriggerCooldownTicks", 2400, 0, 72000);
		// Enable flag for the behind-the-player group; the three keys below set its timing.
		CUTOUT_BACK_AUTO_TRIGGER_ENABLED = BUILDER
				.comment("Включить автоматические Cutout, появляющиеся за спиной игрока.").define("backAutoTriggerEnabled", true);
		// Default 200 ticks, or ten seconds.
		CUTOUT_BACK_AUTO_TRIGGER_INTERVAL_TICKS = BUILDER
				.comment("Интервал проверки появления Cutout за спиной.").defineInRange("backAutoTriggerIntervalTicks", 200, 1, 12000);
		// At 0.01 per 200-tick check, a trigger comes on average once per 100 checks, or 20000
		// ticks (about 16.7 minutes), before the cooldown is counted.
		CUTOUT_BACK_AUTO_TRIGGER_CHANCE = BUILDER
				.comment("Шанс появления Cutout за спиной при проверке.").defineInRange("backAutoTriggerChance", 0.01D, 0.0D, 1.0D);
		// Default 6000 ticks, or five minutes, which is longer than the other cooldowns in this
		// section.
		CUTOUT_BACK_AUTO_TRIGGER_COOLDOWN_TICKS = BUILDER
				.comment("Кулдаун появления Cutout за спиной.").defineInRange("backAutoTriggerCooldownTicks", 6000, 0, 72000);
		// Plain boolean, default true.
		CUTOUT_PROXIMITY_MOVEMENT_ENABLED = BUILDER
				.comment("Разрешить Cutout изредка приближаться к игроку, когда его никто не видит.")
				.define("proximityMovementEnabled", true);
		// Accepted from 20 to 12000 ticks, default 200.
		CUTOUT_PROXIMITY_MOVEMENT_INTERVAL_TICKS = BUILDER
				.comment("Как часто Cutout проверяет возможность скрытого движения.")
				.defineInRange("proximityMovementIntervalTicks", 200, 20, 12000);
		// At 0.03 per 200-tick check, movement comes on average once per about 33 checks, or
		// roughly 6667 ticks (about 5.6 minutes).
		CUTOUT_PROXIMITY_MOVEMENT_CHANCE = BUILDER
				.comment("Шанс движения при проверке.").defineInRange("proximityMovementChance", 0.03D, 0.0D, 1.0D);
		// Plain boolean, default true.
		CUTOUT_VOICE_ENABLED = BUILDER
				.comment("Разрешить Cutout изредка воспроизводить голос назначенного игрока.").define("voiceEnabled", true);
		// Accepted from 20 to 12000 ticks, default 600 (30 seconds).
		CUTOUT_VOICE_CHECK_INTERVAL_TICKS = BUILDER
				.comment("Интервал проверки воспроизведения голоса Cutout.")
				.defineInRange("voiceCheckIntervalTicks", 600, 20, 12000);
		// At 0.04 per 600-tick check, the voice plays on average once per 25 checks, or 15000
		// ticks (12.5 minutes).
		CUTOUT_VOICE_CHANCE = BUILDER
				.comment("Шанс воспроизведения голоса при проверке.").defineInRange("voiceChance", 0.04D, 0.0D, 1.0D);
		// The default of 0.75 removes about three of every four such cutouts.
		CUTOUT_AMBUSH_DESPAWN_CHANCE = BUILDER
				.comment("Шанс удалить test/ambush Cutout сразу после полного закатывания.")
				.defineInRange("ambushDespawnChance", 0.75D, 0.0D, 1.0D);
		// Closes cutout so that every push is matched and the builder is back at the root path
		// before build().
		BUILDER.pop();

		// Builds the spec from every value defined above.
		SPEC = BUILDER.build();
	}
}
