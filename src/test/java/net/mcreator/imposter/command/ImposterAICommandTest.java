package net.mcreator.imposter.command;

import static net.mcreator.imposter.HostTests.*;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.mcreator.imposter.configuration.ImpostermodConfiguration;
import net.mcreator.imposter.init.ImposterModEntities;
import net.minecraft.world.entity.Entity;

import standin.Host;

/** Jobs 2 to 7: the /imposterai commands, run as the console and as a player, on a world built with /fill. */
class ImposterAICommandTest {
	@TempDir
	Path run;

	/** Stone block -1..6 x -7..13, 3 high; a 1-wide corridor along +z at x=0 from z=-6 that turns to +x at z=12. */
	private static void corridor(Host h) {
		out(h, "/join tester 0.5 65 0.5");
		out(h, "/fill -1 65 -7 6 67 13 minecraft:stone");
		out(h, "/fill 0 65 -6 0 66 12 minecraft:air");
		out(h, "/fill 1 65 12 6 66 12 minecraft:air");
		out(h, "/tp tester 0.5 65 0.5 0 0");
	}

	private static void discardImposters(Host h) {
		h.server().m_129783_().m_143280_(ImposterModEntities.IMPOSTER.get(), e -> true).forEach(Entity::m_146870_);
	}

	@Test
	void statusShowsPlayersOnlineAndPreAttackChance() {
		withHost(run, h -> {
			assertHas(out(h, "/imposterai status"), "Игроков онлайн: 0", "Поведение: ",
					ImpostermodConfiguration.PRE_ATTACK_CHANCE.get() * 100.0 + "% за проверку");
			out(h, "/join tester 0 65 0");
			assertHas(out(h, "/imposterai status"), "Игроков онлайн: 1");
		});
	}

	@Test
	void spawnGivesEachResultItsOwnMessage() {
		withHost(run, h -> {
			assertHas(out(h, "/imposterai spawn"), "нет подходящих игроков (онлайн: 0)");
			out(h, "/join tester 0.5 200 0.5");
			assertHas(out(h, "/imposterai spawn"), "за 20 попыток не удалось получить допустимую высоту");
			out(h, "/tp tester 0.5 65 0.5");
			assertHas(out(h, "/imposterai spawn"), "Imposter принудительно заспавнен.");
			Entity mob = h.server().m_129783_().m_143280_(ImposterModEntities.IMPOSTER.get(), e -> true).get(0);
			double d = Math.hypot(mob.m_20185_() - 0.5, mob.m_20189_() - 0.5);
			assertTrue(d >= 7.5 && d <= 16.5 && mob.m_20186_() == 65.0, () -> "spawned at " + mob.m_20182_());
			assertHas(out(h, "/data get entity imposter:imposter"), "SpPhase:\"HIDDEN\"", "AssignedPlayerName:\"tester\"");
			assertHas(out(h, "/imposterai spawn"), "В мире уже есть Imposter");

			// A chase ends with the cutscene, the escape and the despawn, which starts the spawn cooldown.
			discardImposters(h);
			out(h, "/imposterai spawn phase attack");
			assertHas(out(h, "/data get entity imposter:imposter"), "SpPhase:\"ATTACK\"");
			for (int i = 0; i < 40 && !out(h, "/data get entity imposter:imposter").contains("No entity"); i++)
				h.tick(20);
			assertHas(out(h, "/imposterai spawn"), "Спавн Imposter сейчас на кулдауне.");
			// The phase spawn does not use that cooldown.
			out(h, "/imposterai spawn phase mimic");
			assertHas(out(h, "/data get entity imposter:imposter"), "SpPhase:\"HIDDEN\"");
		});
	}

	@Test
	void spawnPhaseSpawnsInThatPhase() {
		withHost(run, h -> {
			corridor(h);
			assertFalse(out(h, "/imposterai spawn phase preattack").contains("[ImposterAI]"));
			assertHas(out(h, "/data get entity imposter:imposter"), "Pos:[2.5d,65.0d,12.5d]", "SpPhase:\"PRE_ATTACK\"",
					"PreAttackType:\"CORNER\"");
			discardImposters(h);
			out(h, "/imposterai spawn phase stalking");
			assertHas(out(h, "/data get entity imposter:imposter"), "SpPhase:\"ACTIVE_STALKING\"");
			discardImposters(h);

			// No corner on open ground, no tunnel being mined: both pre-attacks fail.
			out(h, "/tp tester 100.5 65 100.5 0 0");
			assertHas(out(h, "/imposterai spawn phase preattack corner"), "Не удалось заспавнить Imposter в фазе PRE_ATTACK");
			assertHas(out(h, "/imposterai spawn phase preattack wall"), "Не удалось заспавнить Imposter в фазе PRE_ATTACK");

			// A 1x2 tunnel dug into stone: the player mines ahead, the imposter waits in the wall 4 blocks on.
			out(h, "/fill 20 65 -3 22 67 8 minecraft:stone");
			out(h, "/fill 21 65 -2 21 66 1 minecraft:air");
			out(h, "/tp tester 21.5 65 0.5 0 0");
			// no chance roll of the mining event itself, so only the command spawns
			h.server().m_6846_().m_11314_().get(0).getPersistentData().m_128356_("imposter_tunnel_next_check", Long.MAX_VALUE);
			out(h, "/mine tester 21 65 2");
			assertFalse(out(h, "/imposterai spawn phase preattack wall").contains("[ImposterAI]"));
			assertHas(out(h, "/data get entity imposter:imposter"), "Pos:[21.5d,65.0d,4.5d]", "SpPhase:\"PRE_ATTACK\"",
					"PreAttackType:\"WALL\"");
		});
	}

	@Test
	void cutoutTestPeeksFromTheCornerAndRetreats() {
		withHost(run, h -> {
			corridor(h);
			assertFalse(out(h, "/execute as tester run imposterai cutout test").contains("[ImposterAI]"));
			assertHas(out(h, "/data get entity imposter:cutout"), "Pos:[2.5d,65.0d,12.5d]", "AmbushState:\"REVEALING\"");
			h.tick(12);
			assertHas(out(h, "/data get entity imposter:cutout"), "Pos:[1.32d,65.0d,12.32d]", "AmbushState:\"PEEKING\"");
			out(h, "/tp tester 0.5 65 7.5 0 0");
			h.tick(1);
			assertHas(out(h, "/data get entity imposter:cutout"), "AmbushState:\"RETREATING\"");

			out(h, "/tp tester 100.5 65 100.5 0 0");
			assertHas(out(h, "/imposterai cutout test tester"), "Не найден подходящий угол стены");
		});
	}

	@Test
	void cutoutJumpscareLungesOutOfTheTurn() {
		withHost(run, h -> {
			corridor(h);
			out(h, "/tp tester 0.5 65 10.5 0 0");
			assertHas(out(h, "/execute as tester run imposterai cutout jumpscare"), "Джампскейр Cutout сработал у tester");
			assertHas(out(h, "/data get entity imposter:cutout"), "Pos:[2.5d,65.0d,12.5d]", "AmbushState:\"LUNGING\"");
			h.tick(4);
			assertHas(out(h, "/data get entity imposter:cutout"), "Pos:[0.5d,65.0d,12.32d]", "AmbushState:\"FROZEN\"");

			// 3.5 blocks from the end wall is not close enough; open ground has no wall at all.
			out(h, "/tp tester 0.5 65 9.5 0 0");
			assertHas(out(h, "/imposterai cutout jumpscare tester"), "Не найдена стена/угол");
			out(h, "/tp tester 100.5 65 100.5 0 0");
			assertHas(out(h, "/imposterai cutout jumpscare tester"), "Не найдена стена/угол");
		});
	}

	@Test
	void cutoutBackWaitsBehindUntilSeen() {
		withHost(run, h -> {
			corridor(h);
			assertHas(out(h, "/execute as tester run imposterai cutout back"), "Back Cutout заспавнен.");
			h.tick(2);
			assertHas(out(h, "/data get entity imposter:cutout"), "Pos:[0.5d,65.0d,-3.5d]", "AmbushState:\"BACK_WAITING\"");
			out(h, "/tp tester 0.5 65 0.5 180 0");
			h.tick(1);
			assertHas(out(h, "/data get entity imposter:cutout"), "AmbushState:\"BACK_REVEALED\"");

			// Solid rock behind, higher than the floor search reaches.
			out(h, "/fill 39 65 -6 41 72 -2 minecraft:stone");
			out(h, "/tp tester 40.5 65 0.5 0 0");
			String back = out(h, "/imposterai cutout back tester");
			assertHas(back, "Не удалось найти безопасное место ровно за игроком.");
			assertFalse(back.contains("заспавнен"));
		});
	}
}
