/*
 * Drives the imposter mob through a test host: each test writes the two config files, starts the
 * host with one player named tester, then issues commands and ticks and checks the mob's phase,
 * position, equipment, saved data and printed log lines. The field h is set by start and stopped
 * after each test, and every helper reads it, so start must run before any helper. Helpers that
 * pick a player or an imposter take the first of the list, which holds only while a single player
 * has joined and earlier imposters have been removed before the next summon.
 */
package net.mcreator.imposter.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.mcreator.imposter.ai.ImposterAIState;
import net.mcreator.imposter.ai.PreAttackType;
import net.mcreator.imposter.ai.SpPhase;
import net.mcreator.imposter.init.ImposterModEntities;
import net.mcreator.imposter.init.ImposterModItems;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.TrapDoorBlock;

import standin.Host;

/** Jobs 11 to 13: natural spawn, mimicry while HIDDEN, the chase; then the rules they rest on. */
class ImposterLifecycleTest {
	/** No natural spawn from either spawner unless a test turns one on. */
	private static final String COMMON = "[legacyBehavior]\nspawnChance = 0.0\npreAttackChance = 0.0\n";
	/**
	 * Turns off the legacy spawner in its own file; tests pair it with COMMON so that no imposter
	 * appears unless a test summons one.
	 */
	private static final String LEGACY_OFF = "[\"Imposter Mob Configuration\".spawning]\nenableSpawning = false\n";

	/**
	 * JUnit gives each test a fresh directory, and start writes the config files into it before
	 * the host starts.
	 */
	@TempDir
	Path run;
	private Host h;

	@AfterEach
	void stop() {
		if (h != null)
			h.stop();
	}

	/**
	 * The config directory must exist first, or writing the files fails; the files are in place
	 * before Host.start so the first ticks already use them.
	 */
	private void start(String common, String legacy) throws Exception {
		Files.createDirectories(run.resolve("config"));
		Files.writeString(run.resolve("config/imposter-common.toml"), common);
		Files.writeString(run.resolve("config/imposter-config.toml"), legacy);
		h = Host.start(run);
		// Joining one player here makes tester() at index 0 always this player.
		h.command("/join tester 0 65 0");
	}

	private ServerLevel level() {
		return h.server().m_129783_();
	}

	private ServerPlayer tester() {
		return h.server().m_6846_().m_11314_().get(0);
	}

	private List<? extends ImposterEntity> all() {
		return level().m_143280_(ImposterModEntities.IMPOSTER.get(), e -> true);
	}

	private ImposterEntity imposter() {
		List<? extends ImposterEntity> all = all();
		// Null when none exists, which lets tests assert that nothing has spawned yet.
		return all.isEmpty() ? null : all.get(0);
	}

	private ImposterEntity summon(int x, int z) {
		h.command("/summon imposter:imposter " + x + " 65 " + z);
		return imposter();
	}

	/** Ticks one at a time until the condition holds; false when it never did within max ticks. */
	private boolean tickUntil(int max, BooleanSupplier done) {
		// The condition is checked before each tick and once more after the last, so at most max
		// ticks run; a condition already true returns at once without ticking.
		for (int i = 0; i < max; i++) {
			if (done.getAsBoolean())
				return true;
			h.tick(1);
		}
		// Gives the condition its last chance after the max-th tick.
		return done.getAsBoolean();
	}

	/** Player at 0 65 0 inside a closed 3x3x3 stone box. */
	private void boxPlayer(int x) {
		// Outer stone from x-2 to x+2, y 65 to 68, z -2 to 2; the air fill below leaves a 3x3x3
		// hollow. For example, boxPlayer(1000) leaves air at x 999 to 1001.
		h.command("/fill " + (x - 2) + " 65 -2 " + (x + 2) + " 68 2 minecraft:stone");
		h.command("/fill " + (x - 1) + " 65 -1 " + (x + 1) + " 67 1 minecraft:air");
		h.command("/tp tester " + x + ".5 65 0.5");
	}

	@Test
	void naturalSpawnFollowsTheConfiguredIntervalChanceAndDistance() throws Exception {
		// Min and max given swapped on purpose: the spawner uses 12..20 either way.
		start("[legacyBehavior]\nspawnChance = 1.0\nspawnCheckIntervalTicks = 40\npreAttackChance = 0.0\n"
				+ "spawnMinDistance = 20\nspawnMaxDistance = 12\n", LEGACY_OFF);
		// With a 40-tick interval the first check falls on tick 40: nothing after 39 ticks, a
		// spawn after one more.
		h.tick(39);
		assertNull(imposter());
		h.tick(1);
		ImposterEntity mob = imposter();
		assertEquals(SpPhase.HIDDEN, mob.getSpPhase());
		assertEquals(tester().m_20148_(), mob.getPlayerUuid());
		assertEquals("tester", mob.getAssignedPlayerName());
		double d = mob.m_20270_(tester());
		// The 0.1 slack on each side of 12..20 covers where the spawn lands within its block.
		assertTrue(d >= 11.9 && d <= 20.1, "spawned " + d + " blocks away");
		// Another 40 ticks reaches the next check at tick 80, which must not add a second
		// imposter.
		h.tick(40);
		assertEquals(1, all().size(), "one imposter at a time");
	}

	@Test
	void legacySpawnerSpawnsOutOfSightUnderItsOwnConfig() throws Exception {
		start(COMMON, "[\"Imposter Mob Configuration\".spawning]\nspawnRate = 1000\nspawnCheckInterval = 100\n");
		// Walling the player in keeps every spawn spot out of his sight.
		boxPlayer(0);
		h.tick(99);
		assertNull(imposter());
		// Running the hundredth tick as a command captures its printed lines, including the spawn
		// message.
		List<String> out = h.command("/tick step 1");
		assertTrue(out.stream().anyMatch(l -> l.contains("[IMPOSTER SPAWNED]") && l.contains("for player tester")), out::toString);
		// Set by the spawner itself, before the imposter's own first tick.
		assertEquals(tester().m_20148_(), imposter().getPlayerUuid());
		assertEquals(tester(), imposter().m_5448_());
		// The cap of one counts an imposter far from the world spawn too.
		imposter().m_146870_();
		// After the first imposter is removed, the player moves 1000 blocks off; the imposter
		// summoned 10 blocks from him must still count toward the cap through a full 100-tick
		// check.
		boxPlayer(1000);
		summon(1010, 0);
		h.tick(100);
		assertEquals(1, all().size());
	}

	@Test
	void preAttackRollTurnsAHiddenImposterIntoACornerAmbushUnlessOnCooldown() throws Exception {
		start("[legacyBehavior]\nspawnChance = 0.0\npreAttackChance = 1.0\npreAttackCheckIntervalTicks = 40\n", LEGACY_OFF);
		// A wall one block thick at x=1, z 1 to 5, three high; the expected hide spot 2 65 6 is
		// one block past its end at z=5.
		h.command("/fill 1 65 1 1 67 5 minecraft:stone");
		// The first roll at tick 40 falls before game time 60 and is blocked; the next at tick 80
		// falls after it and goes ahead.
		ImposterAIState.get(level()).singleplayerSpawnCooldownUntil = 60;
		h.command("/imposterai spawn phase mimic");
		h.tick(40);
		assertEquals(SpPhase.HIDDEN, imposter().getSpPhase(), "global cooldown still running");
		h.tick(40);
		ImposterEntity mob = imposter();
		assertEquals(SpPhase.PRE_ATTACK, mob.getSpPhase());
		assertEquals(PreAttackType.CORNER, mob.getPreAttackType());
		assertTrue(mob.getPersistentData().m_128471_("pre_attack_position_ready"));
		assertEquals(new BlockPos(2, 65, 6), mob.m_20183_(), "hides past the end of the wall");
		assertTrue(mob.m_21205_().m_150930_(ImposterModItems.KNIFE.get()));
	}

	@Test
	void mimicTakesTheNearestPlayersIdentityArmorHeldItemAndInventoryAndFollows() throws Exception {
		start(COMMON, LEGACY_OFF);
		h.command("/equip tester chest minecraft:iron_chestplate");
		h.command("/equip tester mainhand minecraft:diamond_pickaxe");
		ImposterEntity mob = summon(20, 0);
		h.tick(1);
		assertEquals(tester().m_20148_(), mob.getPlayerUuid());
		assertEquals("tester", mob.m_7770_().getString());
		assertTrue(mob.m_6844_(EquipmentSlot.CHEST).m_150930_(Items.IRON_CHESTPLATE));
		assertTrue(mob.m_21205_().m_150930_(Items.f_42390_));
		assertEquals("minecraft:diamond_pickaxe",
				mob.getPersistentData().m_128437_("victim_inventory", 10).m_128728_(0).m_128461_("id"));
		assertTrue(tickUntil(200, () -> mob.m_20270_(tester()) < 8), "follows the player");
	}

	@Test
	void copyArmorOffTakesNoArmorAndClearsArmorAlreadyCopied() throws Exception {
		// The line lands under [legacyBehavior], the last header in COMMON.
		start(COMMON + "copyArmor = false\n", LEGACY_OFF);
		h.command("/equip tester head minecraft:iron_helmet");
		ImposterEntity plain = summon(5, 0);
		h.tick(1);
		assertTrue(plain.m_6844_(EquipmentSlot.HEAD).m_41619_());
		assertTrue(plain.getPersistentData().m_128471_("disguise_equipment_initialized"));
		plain.m_146870_();
		// Copied while on, then the operator turns it off in the file: the entity tick strips it.
		Files.writeString(run.resolve("config/imposter-common.toml"), COMMON);
		// The test waits 21 ticks after rewriting the file before summoning the mob that should
		// copy armor.
		h.tick(21);
		ImposterEntity mob = summon(5, 0);
		h.tick(1);
		assertFalse(mob.m_6844_(EquipmentSlot.HEAD).m_41619_());
		Files.writeString(run.resolve("config/imposter-common.toml"), COMMON + "copyArmor = false\n");
		// Once copyArmor is false again, the helmet must be gone within 45 ticks without the mob
		// being summoned anew.
		assertTrue(tickUntil(45, () -> mob.m_6844_(EquipmentSlot.HEAD).m_41619_()));
	}

	@Test
	void hiddenImposterMinesTowardAWalledInPlayerWithTheBlocksOwnSound() throws Exception {
		start(COMMON, LEGACY_OFF);
		boxPlayer(0);
		summon(8, 0);
		List<String> out = h.command("/tick step 200");
		long broken = out.stream().filter(l -> l.startsWith("[block] minecraft:stone broken")).count();
		assertTrue(broken > 0, out::toString);
		// Each broken stone must show exactly two break sounds.
		assertEquals(2 * broken, out.stream().filter(l -> l.contains("[sound] minecraft:block.stone.break")).count(),
				"destroy and MiningProcedure.breakBlock each sound the stone");
	}

	@Test
	void imposterDespawnsWhenFarOutOfSightOrIdleWithNoPlayerNear() throws Exception {
		start(COMMON, LEGACY_OFF);
		ImposterEntity far = summon(20, 0);
		h.tick(20);
		// Boxed 100 blocks off, the player can no longer see the imposter summoned 20 ticks
		// earlier.
		boxPlayer(100);
		h.tick(180);
		// 180 ticks in the box stays short of 200 unseen ticks; the next 60 must remove it.
		assertTrue(far.m_6084_(), "not before 200 ticks unseen");
		assertTrue(tickUntil(60, () -> !far.m_6084_()));
		h.command("/tp tester 0.5 65 0.5");
		ImposterEntity idle = summon(5, 0);
		h.tick(20);
		h.command("/tp tester 1000 65 0");
		// 20 plus 5980 ticks is 6000, which at 20 ticks a second is the 300 seconds named below.
		h.tick(5980);
		assertTrue(idle.m_6084_());
		assertTrue(tickUntil(60, () -> !idle.m_6084_()), "gone 300 s after the last player left");
	}

	@Test
	void playersHitStartsTheChaseWithTheKnifeAndItPathsToThePlayer() throws Exception {
		start(COMMON, LEGACY_OFF);
		ImposterEntity mob = summon(14, 0);
		List<String> out = h.command("/attack tester imposter:imposter");
		assertTrue(out.stream().anyMatch(l -> l.contains("[sound] imposter:spotted")), out::toString);
		assertEquals(SpPhase.ATTACK, mob.getSpPhase());
		// A fresh chase starts with a 1200-tick phase timer.
		assertEquals(1200L, mob.getSpPhaseTimer());
		assertTrue(mob.m_21205_().m_150930_(ImposterModItems.KNIFE.get()));
		assertEquals(tester(), mob.m_5448_());
		assertTrue(tickUntil(60, () -> mob.m_20270_(tester()) < 2.5), "reaches the player");
	}

	@Test
	void chaseCastsTheHookAtAPlayerAcrossAPitAndPullsHimIn() throws Exception {
		start(COMMON + "fishingRodCooldownTicks = 20\n", LEGACY_OFF);
		// Empties a 21x21 pit from y 55 to 64 and leaves a 3x3 stone pillar under the player, so
		// the imposter at x=13 stands across open air.
		h.command("/fill -10 55 -10 10 64 10 minecraft:air");
		h.command("/fill -1 55 -1 1 64 1 minecraft:stone");
		h.command("/tp tester 0.5 65 0.5");
		ImposterEntity mob = summon(13, 0);
		h.command("/attack tester imposter:imposter");
		// Pulled toward the imposter at positive x means leaving the pillar past x=1.0.
		assertTrue(tickUntil(300, () -> tester().m_20185_() > 1.0), "pulled toward the imposter");
		assertEquals(SpPhase.ATTACK, mob.getSpPhase());
	}

	@Test
	void chaseMinesIntoAWalledInPlayer() throws Exception {
		start(COMMON, LEGACY_OFF);
		boxPlayer(0);
		ImposterEntity mob = summon(6, 0);
		h.command("/attack tester imposter:imposter");
		List<String> out = h.command("/tick step 100");
		// The prefix at 2 6 matches stone at x=2, the box's east wall that faces the imposter at
		// x=6.
		assertTrue(out.stream().anyMatch(l -> l.startsWith("[block] minecraft:stone broken at 2 6")), out::toString);
		assertTrue(mob.getPersistentData().m_128451_("chase_blocks_mined") > 0);
	}

	@Test
	void imposterOpensGatesAndTrapdoorsAndClimbsALadderToThePlayer() throws Exception {
		start(COMMON, LEGACY_OFF);
		// A stone wall at x=-1 up to y 69, with a ladder on it at x=0, lets the player stand on
		// top at y 70.
		h.command("/fill -1 65 -3 -1 69 3 minecraft:stone");
		h.command("/fill 0 65 0 0 69 0 minecraft:ladder");
		h.command("/tp tester -0.5 70 0.5");
		h.command("/setblock 1 65 2 minecraft:oak_fence_gate");
		h.command("/setblock 1 65 -2 minecraft:oak_trapdoor");
		ImposterEntity mob = summon(4, 0);
		h.command("/attack tester imposter:imposter");
		assertTrue(tickUntil(60, () -> mob.m_20186_() > 67.5), "climbs the ladder");
		// The boolean state read on the gate and on the trapdoor must both be true after the
		// climb.
		assertTrue(level().m_8055_(new BlockPos(1, 65, 2)).m_61143_(FenceGateBlock.f_53341_));
		assertTrue(level().m_8055_(new BlockPos(1, 65, -2)).m_61143_(TrapDoorBlock.f_57514_));
	}

	@Test
	void imposterSwimsTowardThePlayer() throws Exception {
		start(COMMON, LEGACY_OFF);
		// Water from x 2 to 20, y 60 to 64, lies between the imposter at x=16 and the player at
		// x=0.
		h.command("/fill 2 60 -3 20 64 3 minecraft:water");
		ImposterEntity mob = summon(16, 0);
		h.command("/attack tester imposter:imposter");
		h.tick(5);
		assertTrue(mob.m_20069_());
		assertEquals(Pose.SWIMMING, mob.m_20089_());
		double before = mob.m_20185_();
		h.tick(20);
		// More than 2 blocks toward the player in 20 ticks.
		assertTrue(mob.m_20185_() < before - 2, "swam from " + before + " to " + mob.m_20185_());
	}

	@Test
	void chaseTimesOutToHiddenWithACooldownThatBlocksTheNextChase() throws Exception {
		// A 20-tick chase ends well within the 25 ticks allowed below; the 200-tick cooldown then
		// blocks the next hit.
		start(COMMON + "[imposter]\nattackDurationTicks = 20\nattackCooldownTicks = 200\n", LEGACY_OFF);
		boxPlayer(0);
		ImposterEntity mob = summon(30, 0);
		h.command("/attack tester imposter:imposter");
		assertTrue(tickUntil(25, () -> mob.getSpPhase() == SpPhase.HIDDEN));
		long now = level().m_46467_();
		// tickUntil returns on the tick the phase changed, so the cooldown end is exactly now plus
		// 200.
		assertEquals(now + 200, mob.getSpCooldownUntil());
		assertFalse(mob.m_21205_().m_150930_(ImposterModItems.KNIFE.get()));
		h.command("/attack tester imposter:imposter");
		assertEquals(SpPhase.HIDDEN, mob.getSpPhase(), "a hit on cooldown starts no chase");
		// After 200 more ticks game time reaches the cooldown end and a new hit starts the chase.
		h.tick(200);
		h.command("/attack tester imposter:imposter");
		assertEquals(SpPhase.ATTACK, mob.getSpPhase());
	}

	@Test
	void lowHealthOrAFullStealthMeterStartsTheChaseWithoutAHit() throws Exception {
		start(COMMON, LEGACY_OFF);
		ImposterEntity hurt = summon(10, 0);
		h.tick(1);
		// Health set to 40 percent of its maximum must start the chase within two ticks, with no
		// hit.
		hurt.m_21153_(hurt.m_21233_() * 0.4F);
		h.tick(2);
		assertEquals(SpPhase.ATTACK, hurt.getSpPhase());
		hurt.m_146870_();
		// Looking at the ground, so the meter rises at its unseen rate (full after 1799 ticks).
		h.command("/tp tester 0.5 65 0.5 0 90");
		ImposterEntity sneaky = summon(10, 0);
		// 1700 ticks is short of 1799; up to 150 more reaches 1850, past the point where the meter
		// is full.
		h.tick(1700);
		assertEquals(SpPhase.HIDDEN, sneaky.getSpPhase());
		assertTrue(tickUntil(150, () -> sneaky.getSpPhase() == SpPhase.ATTACK));
		// The meter reads zero once the chase has begun.
		assertEquals(0F, sneaky.getPersistentData().m_128457_("stealth_meter"));
	}
}
