package net.mcreator.imposter.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.mcreator.imposter.configuration.ImpostermodConfiguration;
import net.mcreator.imposter.procedures.CutoutCornerFinder;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import standin.Host;

/**
 * Jobs 19 and 20: automatic Cutout scares per player (ambush peek, corner jumpscare, back scare),
 * unseen creeping and voice, and the natural spawn gated by cutout.spawnRate. Each test uses its
 * own player name, since the mod keeps per-player timers in static maps across hosts.
 */
class CutoutTest {
	/** Starts a host with imposter spawns off and only the named Cutout triggers on. */
	private static Host start(Path run, boolean ambush, boolean jumpscare, boolean back) {
		Host h = Host.start(run);
		ImpostermodConfiguration.IMPOSTER_SPAWN_RATE.set(0.0);
		ImpostermodConfiguration.LEGACY_SPAWN_CHANCE.set(0.0);
		ImpostermodConfiguration.PRE_ATTACK_CHANCE.set(0.0);
		ImpostermodConfiguration.CUTOUT_SPAWN_RATE.set(0.0);
		ImpostermodConfiguration.CUTOUT_AUTO_TRIGGER_ENABLED.set(ambush);
		ImpostermodConfiguration.CUTOUT_JUMPSCARE_AUTO_TRIGGER_ENABLED.set(jumpscare);
		ImpostermodConfiguration.CUTOUT_BACK_AUTO_TRIGGER_ENABLED.set(back);
		return h;
	}

	/** Corridor along +z at x=0 (z 20..31) ending at a wall at z=32, with a 1-wide turn east at z=31. */
	private static void corridor(Host h) {
		h.command("/fill -1 65 20 -1 66 32 stone");
		h.command("/fill 1 65 20 1 66 30 stone");
		h.command("/fill 1 65 30 4 66 30 stone");
		h.command("/fill -1 65 32 4 66 32 stone");
	}

	private static ServerLevel level(Host h) {
		return h.server().m_129783_();
	}

	private static ServerPlayer player(Host h, String name) {
		return level(h).m_6907_().stream().filter(p -> p.m_36316_().getName().equals(name)).findFirst().orElseThrow();
	}

	private static List<CutoutEntity> cutouts(Host h) {
		return level(h).entities().stream().filter(e -> e instanceof CutoutEntity).map(e -> (CutoutEntity) e).toList();
	}

	private static String state(CutoutEntity c) {
		return c.m_20240_(new CompoundTag()).m_128461_("AmbushState");
	}

	private static CutoutEntity at(Host h, double x, double z) {
		return cutouts(h).stream().filter(c -> Math.abs(c.m_20185_() - x) < 0.01 && Math.abs(c.m_20189_() - z) < 0.01).findFirst().orElse(null);
	}

	private static boolean printed(List<String> out, String text) {
		return out.stream().anyMatch(l -> l.contains(text));
	}

	@Test
	void playerWalkingTheCorridorGetsBackAmbushAndJumpscare(@TempDir Path run) {
		Host h = start(run, true, true, true);
		try {
			ImpostermodConfiguration.CUTOUT_AUTO_TRIGGER_CHECK_INTERVAL_TICKS.set(20);
			ImpostermodConfiguration.CUTOUT_AUTO_TRIGGER_CHANCE.set(1.0);
			ImpostermodConfiguration.CUTOUT_JUMPSCARE_AUTO_TRIGGER_INTERVAL_TICKS.set(5);
			ImpostermodConfiguration.CUTOUT_JUMPSCARE_AUTO_TRIGGER_CHANCE.set(1.0);
			ImpostermodConfiguration.CUTOUT_BACK_AUTO_TRIGGER_CHANCE.set(1.0);
			ImpostermodConfiguration.CUTOUT_AMBUSH_DESPAWN_CHANCE.set(1.0);
			corridor(h);
			h.command("/join walker 0.5 65 0.5");
			h.command("/tp walker 0.5 65 0.5 0 0");
			h.tick(2);
			// Back scare: 4 blocks behind the player, waiting to be seen.
			CutoutEntity back = at(h, 0.5, -3.5);
			assertNotNull(back, () -> cutouts(h).toString());
			assertEquals("BACK_WAITING", state(back));
			assertEquals("walker", back.getAssignedPlayerName());

			h.command("/tp walker 0.5 65 22.5 0 0");
			h.tick(25);
			CutoutEntity ambush = cutouts(h).stream().filter(CutoutEntity::isWallAmbushActive).findFirst().orElse(null);
			assertNotNull(ambush, () -> cutouts(h).toString());
			// Walking within 6 blocks makes it retreat behind the wall and (chance 1.0) vanish.
			h.command("/tp walker 0.5 65 25.5 0 0");
			h.tick(40);
			assertTrue(ambush.m_213877_());

			h.command("/tp walker 0.5 65 29.5 0 0");
			List<String> out = h.command("/tick step 15");
			assertTrue(printed(out, "[sound] minecraft:ambient.cave at 0.5 65.0 31.3"), out::toString);
			CutoutEntity lunge = at(h, 0.5, 31.32);
			assertNotNull(lunge, () -> cutouts(h).toString());
			assertEquals("FROZEN", state(lunge));
			assertEquals(2, cutouts(h).size());
		} finally {
			h.stop();
		}
	}

	@Test
	void naturalSpawnFollowsCutoutSpawnRate(@TempDir Path run) {
		Host h = start(run, false, false, false);
		try {
			h.command("/join sleeper 0.5 65 0.5");
			level(h).m_6106_().setDayTime(18000);
			h.tick(400);
			assertEquals(0, cutouts(h).size());
			ImpostermodConfiguration.CUTOUT_SPAWN_RATE.set(1.0);
			// Each natural spawn attempt is random (place, light), so allow up to 4000 ticks.
			for (int i = 0; i < 10 && cutouts(h).isEmpty(); i++)
				h.tick(400);
			List<CutoutEntity> spawned = cutouts(h);
			assertFalse(spawned.isEmpty());
			ServerPlayer p = player(h, "sleeper");
			for (CutoutEntity c : spawned) {
				assertFalse(c.isScripted());
				assertEquals(65.0, c.m_20186_(), 1e-9);
				double d = Math.hypot(c.m_20185_() - p.m_20185_(), c.m_20189_() - p.m_20189_());
				assertTrue(d >= 24 && d <= 72, "distance " + d);
			}
		} finally {
			h.stop();
		}
	}

	@Test
	void backTimerWaitsForCooldownAndForNoScareNearby(@TempDir Path run) {
		Host h = start(run, false, false, true);
		try {
			ImpostermodConfiguration.CUTOUT_BACK_AUTO_TRIGGER_INTERVAL_TICKS.set(1);
			ImpostermodConfiguration.CUTOUT_BACK_AUTO_TRIGGER_CHANCE.set(1.0);
			ImpostermodConfiguration.CUTOUT_BACK_AUTO_TRIGGER_COOLDOWN_TICKS.set(100);
			h.command("/join backer 0.5 65 0.5");
			h.command("/tp backer 0.5 65 0.5 0 0");
			h.tick(1);
			assertEquals(1, cutouts(h).size());
			// Far from the first one but inside the cooldown: nothing.
			h.command("/tp backer 40.5 65 0.5 0 0");
			h.tick(50);
			assertEquals(1, cutouts(h).size());
			h.tick(60);
			assertNotNull(at(h, 40.5, -3.5), () -> cutouts(h).toString());
			// Cooldown over again, but the waiting back Cutout is within 10 blocks.
			h.command("/tp backer 40.5 65 4.5 0 0");
			h.tick(200);
			assertEquals(2, cutouts(h).size());
			h.command("/tp backer 40.5 65 20.5 0 0");
			h.tick(1);
			assertNotNull(at(h, 40.5, 16.5), () -> cutouts(h).toString());
		} finally {
			h.stop();
		}
	}

	@Test
	void jumpscareRollsACornerOnceAndFrozenCutoutBlocksForTheDedupWindow(@TempDir Path run) {
		Host h = start(run, false, true, false);
		try {
			ImpostermodConfiguration.CUTOUT_JUMPSCARE_AUTO_TRIGGER_INTERVAL_TICKS.set(1);
			ImpostermodConfiguration.CUTOUT_JUMPSCARE_AUTO_TRIGGER_CHANCE.set(1.0);
			ImpostermodConfiguration.CUTOUT_JUMPSCARE_AUTO_TRIGGER_COOLDOWN_TICKS.set(0);
			corridor(h);
			h.command("/join runner 0.5 65 28.5");
			// The end wall is 3.5 blocks ahead: too far to reveal.
			h.command("/tp runner 0.5 65 28.5 0 0");
			h.tick(10);
			assertEquals(0, cutouts(h).size());
			h.command("/tp runner 0.5 65 29.5 0 0");
			h.tick(10);
			CutoutEntity first = at(h, 0.5, 31.32);
			assertNotNull(first, () -> cutouts(h).toString());
			// The cell right beside the stand spot is seen from the player, so it hides two cells east.
			CompoundTag tag = first.m_20240_(new CompoundTag());
			assertEquals(2.5, tag.m_128459_("LungeFromX"), 1e-9);
			assertEquals(31.5, tag.m_128459_("LungeFromZ"), 1e-9);

			// Same corner, nothing nearby: not rolled again until the player leaves it.
			first.m_146870_();
			h.tick(20);
			assertEquals(0, cutouts(h).size());
			h.command("/tp runner 0.5 65 22.5 0 0");
			h.tick(2);
			h.command("/tp runner 0.5 65 29.5 0 0");
			h.tick(10);
			assertEquals(1, cutouts(h).size());

			// A frozen scripted Cutout nearby blocks new scares until it is 6000 ticks old.
			h.command("/tp runner 0.5 65 22.5 0 0");
			h.tick(2);
			h.command("/tp runner 0.5 65 29.5 0 0");
			h.tick(10);
			assertEquals(1, cutouts(h).size());
			h.command("/tp runner 0.5 65 22.5 0 0");
			level(h).m_6106_().setGameTime(level(h).m_46467_() + 6000);
			h.tick(2);
			h.command("/tp runner 0.5 65 29.5 0 0");
			h.tick(10);
			assertEquals(2, cutouts(h).size());
		} finally {
			h.stop();
		}
	}

	@Test
	void ambushCornerIsTheWallEndAheadOnly(@TempDir Path run) {
		Host h = start(run, false, false, false);
		try {
			corridor(h);
			h.command("/join seeker 0.5 65 22.5");
			h.command("/tp seeker 0.5 65 22.5 0 0");
			ServerPlayer p = player(h, "seeker");
			CutoutCornerFinder.AmbushCorner corner = CutoutCornerFinder.findNearestAmbushCorner(level(h), p, 1, 16);
			assertNotNull(corner);
			assertEquals(new BlockPos(0, 65, 30), corner.standPos);
			assertEquals(1.32, corner.peekPos.f_82479_, 1e-9);
			assertEquals(31.32, corner.peekPos.f_82481_, 1e-9);
			assertEquals(2.5, corner.hidePos.f_82479_, 1e-9);
			assertEquals(31.5, corner.hidePos.f_82481_, 1e-9);
			// Facing the side wall, or out in the open field, finds none.
			h.command("/tp seeker 0.5 65 22.5 90 0");
			assertNull(CutoutCornerFinder.findNearestAmbushCorner(level(h), p, 1, 16));
			h.command("/tp seeker 60.5 65 0.5 0 0");
			assertNull(CutoutCornerFinder.findNearestAmbushCorner(level(h), p, 1, 16));
		} finally {
			h.stop();
		}
	}

	@Test
	void unseenCutoutCreepsToSixBlocksAndSpeaksWithRecordings(@TempDir Path run) throws IOException {
		Host h = start(run, false, false, false);
		try {
			ImpostermodConfiguration.CUTOUT_PROXIMITY_MOVEMENT_INTERVAL_TICKS.set(20);
			ImpostermodConfiguration.CUTOUT_PROXIMITY_MOVEMENT_CHANCE.set(1.0);
			ImpostermodConfiguration.CUTOUT_VOICE_CHECK_INTERVAL_TICKS.set(20);
			ImpostermodConfiguration.CUTOUT_VOICE_CHANCE.set(1.0);
			h.command("/join watcher 0.5 65 0.5");
			h.command("/tp watcher 0.5 65 0.5 0 0");
			// Assigned through saved data, as the entity's own load reads it; a malformed UUID clears it.
			h.command("/summon imposter:cutout 20.5 65 0.5 {AssignedPlayerUuid:\"" + player(h, "watcher").m_20148_() + "\",AssignedPlayerName:\"watcher\"}");
			h.command("/summon imposter:cutout -20.5 65 0.5 {AssignedPlayerUuid:\"watcher\",AssignedPlayerName:\"watcher\"}");
			CutoutEntity c = at(h, 20.5, 0.5), unassigned = at(h, -20.5, 0.5);
			List<String> out = h.command("/tick step 100");
			assertEquals(15.5, c.m_20185_(), 1e-6);
			assertEquals(-20.5, unassigned.m_20185_(), 1e-6);
			assertFalse(printed(out, "Playing voice of"), out::toString);
			// Looked at: it stays put.
			h.command("/tp watcher 0.5 65 0.5 -90 0");
			h.tick(100);
			assertEquals(15.5, c.m_20185_(), 1e-6);
			h.command("/tp watcher 0.5 65 0.5 0 0");
			h.tick(400);
			assertEquals(6.5, c.m_20185_(), 1e-6);

			Path wav = run.resolve("voice.wav");
			Files.write(wav, wav(24000));
			h.command("/speak watcher " + wav);
			out = h.command("/tick step 60");
			assertTrue(printed(out, "Playing voice of " + player(h, "watcher").m_20148_()), out::toString);
		} finally {
			h.stop();
		}
	}

	/** A 16-bit mono 48 kHz WAV of a loud tone. */
	private static byte[] wav(int samples) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeBytes("RIFF");
		out.writeInt(Integer.reverseBytes(36 + samples * 2));
		out.writeBytes("WAVEfmt ");
		out.writeInt(Integer.reverseBytes(16));
		out.writeShort(Short.reverseBytes((short) 1));
		out.writeShort(Short.reverseBytes((short) 1));
		out.writeInt(Integer.reverseBytes(48000));
		out.writeInt(Integer.reverseBytes(96000));
		out.writeShort(Short.reverseBytes((short) 2));
		out.writeShort(Short.reverseBytes((short) 16));
		out.writeBytes("data");
		out.writeInt(Integer.reverseBytes(samples * 2));
		for (int i = 0; i < samples; i++)
			out.writeShort(Short.reverseBytes((short) (8000 * Math.sin(2 * Math.PI * 440 * i / 48000.0))));
		return bytes.toByteArray();
	}
}
