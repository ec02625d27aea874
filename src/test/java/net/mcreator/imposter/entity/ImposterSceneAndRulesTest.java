/*
 * Drives a Host through chat-style commands and single ticks to check imposter behaviour end to
 * end. The tests cover the grab cutscene, corner and wall pre-attack ambushes, mob targeting and
 * mounting rules, state kept across a restart, and config loading. Each test opens one or more
 * withHost sessions on the same temporary run directory, so a later session reads the world and
 * config files that an earlier one left behind. The static helpers find the first imposter and the
 * first player in the level, and tick until the imposter's phase changes.
 */
package net.mcreator.imposter.entity;

import static net.mcreator.imposter.HostTests.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.TreeSet;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.mcreator.imposter.ai.ImposterAIState;
import net.mcreator.imposter.ai.SpPhase;
import net.mcreator.imposter.client.ImposterCutsceneClient;
import net.mcreator.imposter.client.ScenePlayback;
import net.mcreator.imposter.configuration.ConfigConfiguration;
import net.mcreator.imposter.configuration.ImpostermodConfiguration;
import net.mcreator.imposter.cutscene.ImposterSceneServerRuntime;
import net.mcreator.imposter.init.ImposterModEntities;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.phys.AABB;

import standin.Host;

/** Jobs 14 to 18: cutscene kill, pre-attack ambushes, mob protection, persistence, config; then their rules. */
class ImposterSceneAndRulesTest {
	/**
	 * Fresh for each test but shared by every withHost call inside it, which is what lets the
	 * restart and config tests reload what the first session saved.
	 */
	@TempDir
	Path run;

	/**
	 * Matches every imposter in the level and takes the first, or returns null when there is none;
	 * the flee test relies on that null to see the imposter removed.
	 */
	private static ImposterEntity imposter(Host h) {
		List<? extends ImposterEntity> all = h.server().m_129783_().m_143280_(ImposterModEntities.IMPOSTER.get(), e -> true);
		return all.isEmpty() ? null : all.get(0);
	}

	/**
	 * The first player in the server's list; there is none until a /join has run.
	 */
	private static ServerPlayer tester(Host h) {
		return h.server().m_6846_().m_11314_().get(0);
	}

	/**
	 * Ticks one at a time while the imposter is still in the given phase, for at most max ticks,
	 * and returns the phase it ended on so the caller can assert it. For example, tickUntilNot(h,
	 * ATTACK, 40) returns CUTSCENE once the grab starts, or still ATTACK after 40 ticks without
	 * one.
	 */
	private static SpPhase tickUntilNot(Host h, SpPhase phase, int max) {
		for (int i = 0; i < max && imposter(h).getSpPhase() == phase; i++)
			h.tick(1);
		return imposter(h).getSpPhase();
	}

	/** The zombie's target after it had time to pick the imposter (its only living neighbour). */
	private static Object zombieTarget(Host h) {
		// Thirty ticks give the zombie's target selection time to run before its target is read.
		h.tick(30);
		// The box around the origin excludes imposters, so get(0) is the zombie that
		// imposterAndZombie summoned.
		Mob zombie = h.server().m_129783_().m_6443_(Mob.class, new AABB(-50, 0, -50, 50, 100, 50), e -> !(e instanceof ImposterEntity)).get(0);
		return zombie.m_5448_();
	}

	/**
	 * The imposter and the zombie are only 3 blocks apart along x, well within the zombie's reach
	 * for choosing a target.
	 */
	private static void imposterAndZombie(Host h) {
		out(h, "/summon imposter:imposter 0 65 0");
		out(h, "/summon minecraft:zombie 3 65 0");
	}

	/**
	 * Written before the Host starts so the values are read at load, into the same common file the
	 * config test edits.
	 */
	private static void writeConfig(Path run, String text) throws Exception {
		Files.createDirectories(run.resolve("config"));
		Files.writeString(run.resolve("config/imposter-common.toml"), text);
	}

	@Test
	void cutsceneKillHoldsStabsAndReleasesThenImposterEscapes() {
		withHost(run, h -> {
			// The runtime's 47 ticks are checked again below as the scene tick on which the
			// imposter lets go.
			assertEquals(47, ImposterSceneServerRuntime.get(h.server()).durationGameTicks());
			out(h, "/join tester 0.5 65 0.5");
			out(h, "/summon imposter:imposter 2 65 0.5");
			// The player and imposter start 1.5 blocks apart, so the attack reaches grab range
			// within the 40 ticks allowed next.
			out(h, "/attack tester imposter:imposter");
			ServerPlayer p = tester(h);
			ImposterEntity mob = imposter(h);
			assertEquals(SpPhase.CUTSCENE, tickUntilNot(h, SpPhase.ATTACK, 40));
			TreeSet<Integer> stages = new TreeSet<>();
			// Starts from the imposter's own cutscene counter and adds one per pass, so after the
			// loop it is the scene tick on which the phase left CUTSCENE.
			int ticks = mob.getCutsceneTicks();
			for (; mob.getSpPhase() == SpPhase.CUTSCENE; ticks++) {
				// Checked on every cutscene tick: the player is flagged and held by the runtime,
				// and the client playback packet is on the same scene tick as the imposter.
				assertTrue(p.m_20068_() && ImposterSceneServerRuntime.isHeld(p), "player held");
				assertEquals(mob.getCutsceneTicks(), ScenePlayback.forImposter(mob.m_19879_()).packet.sceneTick());
				stages.add(mob.getCutsceneStage());
				// Darkness has to be on the player by scene tick 20.
				if (mob.getCutsceneTicks() == 20)
					assertHas(out(h, "/data get entity tester"), "minecraft:darkness");
				h.tick(1);
			}
			assertEquals(47, ticks, "released and fled on scene tick 47");
			// The TreeSet sorts the stages and drops repeats, so this checks which stages were
			// visited, not their order or length; stage 5 is never among them.
			assertEquals(List.of(1, 2, 3, 4, 6), List.copyOf(stages));
			// Three stabs from full health of 20; with a stab damage of 2 the player would end at
			// 14.
			assertEquals(20F - 3 * ImpostermodConfiguration.IMPOSTER_CUTSCENE_STAB_DAMAGE.get().floatValue(), p.m_21223_());
			assertEquals(SpPhase.FLEE, mob.getSpPhase());
			assertFalse(p.m_20068_() || ImposterSceneServerRuntime.isHeld(p) || ImposterCutsceneClient.isCutsceneActive());
			// Waits up to 600 ticks for the fleeing imposter to be removed, after which a spawn
			// cooldown later than the current game time must be stored.
			for (int i = 0; i < 600 && imposter(h) != null; i++)
				h.tick(1);
			assertNull(imposter(h), "escaped imposter is removed");
			assertTrue(ImposterAIState.get(h.server().m_129783_()).singleplayerSpawnCooldownUntil > h.server().m_129783_().m_46467_());
		});
	}

	@Test
	void cornerAndWallAmbushesLeadToTheAttack() throws Exception {
		// A chance of 1.0 makes the ambush certain instead of random.
		writeConfig(run, "[legacyBehavior]\npreAttackChance = 1.0\n");
		withHost(run, h -> {
			out(h, "/join tester 0.5 65 0.5");
			out(h, "/tp tester 0.5 65 0.5 0 0");
			// A stone wall two blocks high along x = 1, from z 0 to 5, gives the corner spawn a
			// wall to hide behind.
			out(h, "/fill 1 65 0 1 66 5 minecraft:stone");
			out(h, "/imposterai spawn phase preattack corner");
			h.tick(20);
			ImposterEntity corner = imposter(h);
			assertEquals(SpPhase.PRE_ATTACK, corner.getSpPhase());
			assertEquals(Pose.CROUCHING, corner.m_20089_());
			// Near the wall but turned away, and by the message 8 blocks from the imposter, so
			// neither sight nor distance starts the attack; turning to yaw 0 two lines on makes it
			// seen.
			out(h, "/tp tester 2.5 65 -1.5 90 0");
			h.tick(5);
			assertEquals(SpPhase.PRE_ATTACK, corner.getSpPhase(), "not seen, 8 blocks away");
			out(h, "/tp tester 2.5 65 -1.5 0 0");
			h.tick(2);
			assertEquals(SpPhase.ATTACK, corner.getSpPhase(), "looked at");
			// Removed so the next lookup can only find the wall ambush.
			corner.m_146870_();

			// Clears a pocket at y 50 for the player, so that mining the block in front, at z 1,
			// spawns the wall ambusher inside the rock.
			out(h, "/fill 0 50 -3 0 51 0 minecraft:air");
			out(h, "/tp tester 0.5 50 0.5 0 0");
			assertHas(out(h, "/mine tester 0 50 1"), "tester mined minecraft:stone");
			ImposterEntity wall = imposter(h);
			assertEquals(SpPhase.PRE_ATTACK, wall.getSpPhase());
			// The ambusher waits at z 4.5, deeper in the rock than the mined block; over the next
			// 40 ticks it must break the two blocks at z 3 on its way out.
			assertEquals(4.5, wall.m_20189_());
			assertHas(out(h, "/tick step 40"), "broken at 0 51 3", "broken at 0 50 3");
			assertTrue(List.of(SpPhase.ATTACK, SpPhase.CUTSCENE).contains(tickUntilNot(h, SpPhase.PRE_ATTACK, 200)));
		});
	}

	@Test
	void mobsDoNotTargetImpostersAndImpostersCannotMount() {
		withHost(run, h -> {
			imposterAndZombie(h);
			// With default config the zombie targets nothing, although the imposter is its only
			// neighbour.
			assertNull(zombieTarget(h));
			out(h, "/summon minecraft:boat 0 65 3");
			// Mounting is refused while the mounting flag is at its default.
			assertHas(out(h, "/ride imposter:imposter mount minecraft:boat"), "could not ride");
		});
	}

	@Test
	void imposterVoiceAndAiStateSurviveARestart() throws Exception {
		Path wav = run.resolve("voice.wav");
		// 96000 bytes make one second of 16-bit mono audio at 48 kHz, 48000 samples. Only the high
		// byte of each little-endian sample is set, which gives a quiet sine tone.
		byte[] pcm = new byte[96000];
		for (int i = 0; i < pcm.length / 2; i++)
			pcm[2 * i + 1] = (byte) (40 * Math.sin(i / 20.0));
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(pcm), new AudioFormat(48000, 16, 1, true, false), pcm.length / 2),
				AudioFileFormat.Type.WAVE, wav.toFile());
		// An array, so the lambda can pass the player's UUID on to the second session.
		String[] uuid = new String[1];
		withHost(run, h -> {
			out(h, "/join tester 0.5 65 0.5");
			uuid[0] = tester(h).m_20148_().toString();
			out(h, "/speak tester " + wav);
			h.tick(60);
			// The imposter is 11.5 blocks away, so a single tick of ATTACK cannot reach a grab
			// before the session ends.
			out(h, "/summon imposter:imposter 12 65 0.5");
			out(h, "/attack tester imposter:imposter");
			h.tick(1);
			ImposterAIState state = ImposterAIState.get(h.server().m_129783_());
			// A recognisable cooldown value, which the second session must read back unchanged.
			state.singleplayerSpawnCooldownUntil = 123456L;
			state.m_77762_();
		});
		withHost(run, h -> {
			// After the restart the imposter is still attacking the same player, and its phase
			// timer holds 1199, its value at the moment the first session stopped.
			assertHas(out(h, "/data get entity imposter:imposter"), "SpPhase:\"ATTACK\"", "AssignedPlayerName:\"tester\"",
					"AssignedPlayerUuid:\"" + uuid[0] + "\"", "SpPhaseTimer:1199L");
			assertEquals(123456L, ImposterAIState.get(h.server().m_129783_()).singleplayerSpawnCooldownUntil);
			// One second of speech is kept as one fragment of 50 frames.
			assertHas(out(h, "/impostervoice list"), "(1 fragments)", "frames=50");
		});
	}

	@Test
	void bothConfigFilesAreWrittenAndEditedValuesApply() throws Exception {
		// An empty session, run only so that the mod writes both config files with their defaults.
		withHost(run, h -> {});
		Path common = run.resolve("config/imposter-common.toml"), legacy = run.resolve("config/imposter-config.toml");
		assertHas(Files.readString(common), "cancelMobTargeting = true", "preAttackChance = 0.05", "health = 20.0");
		assertHas(Files.readString(legacy), "cancelMobTargeting = true", "maxHealth = 50.0");
		// 7.0 lies outside the allowed range. The multiline regex anchors on line start and keeps
		// the indent through $1, so only a key named exactly health changes, not one ending in
		// health.
		Files.writeString(common, Files.readString(common).replace("cancelMobTargeting = true", "cancelMobTargeting = false")
				.replace("preAttackChance = 0.05", "preAttackChance = 7.0").replaceAll("(?m)^(\\s*)health = 20.0", "$1health = 40.0"));
		// Targeting protection is turned off in both files, because each file's flag keeps
		// protection on by itself, as the later rules test shows.
		Files.writeString(legacy, Files.readString(legacy).replace("cancelMobTargeting = true", "cancelMobTargeting = false"));
		withHost(run, h -> {
			imposterAndZombie(h);
			assertEquals(40F, imposter(h).m_21233_());
			assertTrue(zombieTarget(h) instanceof ImposterEntity);
			// The out-of-range 7.0 reads as the default, and once the session ends the file holds
			// 0.05 again.
			assertEquals(0.05, ImpostermodConfiguration.PRE_ATTACK_CHANCE.get(), "out-of-range value set back to default");
		});
		assertHas(Files.readString(common), "preAttackChance = 0.05");
	}

	// ---- rules the jobs rest on

	@Test
	void cutsceneNeedsSightThroughGlassAndAStopMidSceneReloadsAsFlee() {
		withHost(run, h -> {
			// The player at x 0.7 and the imposter at 2.3 are 1.6 blocks apart, close enough to
			// grab, with a stone wall at x 1 between them.
			out(h, "/join tester 0.7 65 0.5");
			out(h, "/fill 1 65 -6 1 66 6 minecraft:stone");
			out(h, "/summon imposter:imposter 2.3 65 0.5");
			out(h, "/attack tester imposter:imposter");
			h.tick(1);
			assertEquals(SpPhase.ATTACK, imposter(h).getSpPhase(), "in grab range, no sight");
			// Swapping the stone for glass keeps the gap but clears the sight line, so the very
			// next tick starts the cutscene.
			out(h, "/fill 1 65 -6 1 66 6 minecraft:glass");
			h.tick(1);
			assertEquals(SpPhase.CUTSCENE, imposter(h).getSpPhase());
			// The session stops in the middle of the scene; on reload the imposter is in FLEE at
			// stage 0 instead of resuming the scene.
			h.tick(10);
		});
		withHost(run, h -> assertHas(out(h, "/data get entity imposter:imposter"), "SpPhase:\"FLEE\"", "CutsceneStage:0"));
	}

	@Test
	void eachTargetHandlerProtectsAloneAndMountingFollowsItsFlag() {
		withHost(run, h -> {
			// The flags are static and outlive the Host session, so the finally block puts them
			// back for the tests that follow.
			try {
				imposterAndZombie(h);
				// Each step turns off one of the two targeting handlers while the other stays on,
				// and the zombie must still target nothing.
				ImpostermodConfiguration.CANCEL_MOB_TARGETING.set(false);
				assertNull(zombieTarget(h), "CancelImposterTargetProcedure alone");
				ImpostermodConfiguration.CANCEL_MOB_TARGETING.set(true);
				ConfigConfiguration.CANCEL_MOB_TARGETING.set(false);
				assertNull(zombieTarget(h), "LegacyMobProtection alone");
				ImpostermodConfiguration.ALLOW_IMPOSTER_MOUNTING.set(true);
				out(h, "/summon minecraft:boat 0 65 3");
				assertHas(out(h, "/ride imposter:imposter mount minecraft:boat"), "started riding");
			} finally {
				ImpostermodConfiguration.CANCEL_MOB_TARGETING.set(true);
				ConfigConfiguration.CANCEL_MOB_TARGETING.set(true);
				ImpostermodConfiguration.ALLOW_IMPOSTER_MOUNTING.set(false);
			}
		});
	}

	@Test
	void cornerAttacksWhenNearAndMiningOutsideATunnelSetsNoAmbush() throws Exception {
		writeConfig(run, "[legacyBehavior]\npreAttackChance = 1.0\n");
		withHost(run, h -> {
			// Starts underground at y 50, where a 3-wide room is cleared before the player mines
			// its wall.
			out(h, "/join tester 0.5 50 0.5");
			out(h, "/fill -1 50 -3 1 51 0 minecraft:air");
			out(h, "/tp tester 0.5 50 0.5 0 0");
			assertHas(out(h, "/mine tester 0 50 1"), "tester mined");
			assertNull(imposter(h), "3-wide room is no tunnel");

			out(h, "/tp tester 0.5 65 0.5 0 0");
			out(h, "/fill 1 65 0 1 66 5 minecraft:stone");
			out(h, "/imposterai spawn phase preattack corner");
			h.tick(5);
			// Puts the player 3 blocks along the wall and facing away, so only the nearness can
			// trigger the corner attack.
			out(h, "/tp tester 0.5 65 3.5 180 0");
			h.tick(2);
			assertEquals(SpPhase.ATTACK, imposter(h).getSpPhase(), "within the corner trigger distance, unseen");
		});
	}
}
