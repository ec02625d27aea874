/*
 * Tests voice capture, replay, the /impostervoice commands and the storage limits on a Host. Most
 * tests call start, which writes config files that turn off natural spawning and automatic scares,
 * boots the Host and joins one tester; the AfterEach method stops the Host again. Speech is a
 * generated WAV fed in with /speak, and results are read from command output, from the stored
 * fragments and from WAV files the mod writes, whose lengths samples() takes from the header. The
 * last test builds a store directly and needs no Host.
 */
package net.mcreator.imposter.voice;

import static net.mcreator.imposter.HostTests.assertHas;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.mcreator.imposter.data.GlobalVoiceStorage;
import net.mcreator.imposter.entity.CutoutEntity;
import net.mcreator.imposter.entity.ImposterEntity;
import net.mcreator.imposter.init.ImposterModEntities;
import net.mcreator.imposter.procedures.VoiceRecordingProcedure;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;

import standin.Host;

/** Jobs 8, 9, 10 and 21: capture through the voice chat plugin, the /impostervoice commands, then the storage rules. */
class VoiceTest {
	/** No natural imposters or cutouts, no automatic scares. */
	private static final String COMMON = "[legacyBehavior]\nspawnChance = 0.0\npreAttackChance = 0.0\n[imposter]\nspawnRate = 0.0\n"
			+ "[cutout]\nspawnRate = 0.0\nautoTriggerEnabled = false\njumpscareAutoTriggerEnabled = false\nbackAutoTriggerEnabled = false\n";
	/**
	 * Samples per Opus frame: 20 ms at 48 kHz, so 50 frames make one second and a 50 ms tick
	 * covers 2.5 frames.
	 */
	private static final int FRAME = 960;

	@TempDir
	Path run;
	/**
	 * Stays null in a test that never calls start, so stop() checks it first.
	 */
	private Host h;
	private UUID tester;

	@AfterEach
	void stop() {
		if (h != null)
			h.stop();
	}

	/**
	 * Any extra keys are appended after the cutout table of COMMON, so by TOML rules they belong
	 * to that table.
	 */
	private void start(String extra) throws IOException {
		Files.createDirectories(run.resolve("config"));
		Files.writeString(run.resolve("config/imposter-common.toml"), COMMON + extra);
		// The second config file turns its own spawning off as well.
		Files.writeString(run.resolve("config/imposter-config.toml"), "[\"Imposter Mob Configuration\".spawning]\nenableSpawning = false\n");
		h = Host.start(run);
		out("/join tester 0.5 65 0.5");
		tester = level().m_6907_().get(0).m_20148_();
	}

	/**
	 * Joins the Host's output lines into one string, which assertHas then searches.
	 */
	private String out(String command) {
		return String.join("\n", h.command(command));
	}

	private ServerLevel level() {
		return h.server().m_129783_();
	}

	/** A tone with some noise, 16-bit mono 48 kHz, as the player's microphone input. */
	private Path wav(int frames) throws IOException {
		// A canonical 44-byte header: the RIFF size is 36 plus the data bytes, the fmt chunk is 16
		// bytes of PCM format 1 with one channel, 48000 Hz, 96000 bytes per second, block align 2
		// and 16 bits. For example, 50 frames give n = 48000 samples and 96000 data bytes.
		int n = frames * FRAME;
		ByteBuffer b = ByteBuffer.allocate(44 + 2 * n).order(ByteOrder.LITTLE_ENDIAN);
		b.put("RIFF".getBytes()).putInt(36 + 2 * n).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
				.putInt(48000).putInt(96000).putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(2 * n);
		// Seeding with the frame count makes every file of a given length carry the same noise.
		Random random = new Random(frames);
		for (int i = 0; i < n; i++)
			b.putShort((short) (8000 * Math.sin(i * 2 * Math.PI * 440 / 48000) + 600 * random.nextGaussian()));
		Path file = run.resolve("speech" + frames + ".wav");
		Files.write(file, b.array());
		return file;
	}

	/** Samples of a 16-bit mono WAV with a plain 44-byte header at 48 kHz. */
	private static long samples(Path wav) throws IOException {
		// Reads channels at offset 22, the rate at 24 and the data size at 40, which holds only
		// when the data chunk follows a 16-byte fmt chunk directly; half the data size is the
		// sample count.
		ByteBuffer b = ByteBuffer.wrap(Files.readAllBytes(wav)).order(ByteOrder.LITTLE_ENDIAN);
		assertEquals(48000, b.getInt(24));
		assertEquals(1, b.getShort(22));
		return b.getInt(40) / 2;
	}

	private String speak(int frames) throws IOException {
		out("/speak tester " + wav(frames));
		// frames/2 ticks last 25 ms per frame, longer than the 20 ms a frame takes, and two more
		// ticks are added on top; 100 frames, two seconds of speech, get 52 ticks, or 2.6 s.
		return out("/tick step " + (frames / 2 + 2));
	}

	/** The tester speaks, then an imposter takes the tester's identity. */
	private ImposterEntity captured(int frames) throws IOException {
		speak(frames);
		// The imposter appears 5.5 blocks from the tester, and one tick is enough for it to take
		// the tester's identity.
		out("/summon imposter:imposter 0.5 65 -5");
		h.tick(1);
		return level().m_143280_(ImposterModEntities.IMPOSTER.get(), e -> true).get(0);
	}

	/**
	 * Stops early once done holds and returns done's final value, so the caller can assert it.
	 */
	private boolean tickUntil(int max, BooleanSupplier done) {
		for (int i = 0; i < max && !done.getAsBoolean(); i++)
			h.tick(1);
		return done.getAsBoolean();
	}

	/**
	 * Takes the path between the 14-character marker and the next " (": a line "[voice] wrote
	 * /x/a.wav (…" gives /x/a.wav.
	 */
	private String playback(String log) {
		int at = log.indexOf("[voice] wrote ");
		assertTrue(at >= 0, log);
		return log.substring(at + 14, log.indexOf(" (", at));
	}

	@Test
	void speechIsCapturedKeptOnLeavingAndSavedWhenAnImposterTakesTheIdentity() throws IOException {
		start("");
		// The log reports the first captured frame and then the full count of 100.
		assertHas(speak(100), "[VOICE] Captured 1 Opus frames from " + tester, "[VOICE] Captured 100 Opus frames");
		// Leaving ends recording, and the 100 frames are kept in the player's folder.
		out("/leave tester");
		assertFalse(VoiceRecordingProcedure.isRecording(tester));
		assertEquals(100, PlayerVoiceFolderStorage.getAllFragments(level(), tester).stream().mapToInt(List::size).sum());

		out("/join tester 0.5 65 0.5");
		assertEquals(0, VoiceRecordingProcedure.getRecordingSize(tester), "a new session starts an empty buffer");
		speak(60);
		out("/imposterai spawn phase mimic");
		// The mimic spawn saves the new 60-frame buffer to the global store, and the folder now
		// holds 100 + 60 = 160 frames.
		assertHas(out("/tick step 2"), "[VOICE] Saved 60 frames from player " + tester);
		GlobalVoiceStorage store = GlobalVoiceStorage.get(level());
		assertEquals(1, store.size());
		assertEquals(tester, store.getFragment(0).playerUUID);
		assertEquals(60, store.getFragment(0).frames.size());
		assertEquals(160, PlayerVoiceFolderStorage.getAllFragments(level(), tester).stream().mapToInt(List::size).sum());
	}

	@Test
	void imposterAndCutoutReplayTheCapturedVoiceOnTheirOwn() throws IOException {
		// Voice checks every 20 ticks, each certain to succeed.
		start("voiceCheckIntervalTicks = 20\nvoiceChance = 1.0\n");
		ImposterEntity imposter = captured(60);
		// Past the voice line cooldown and kept from attacking: a HIDDEN line comes by chance.
		imposter.setSpCooldownUntil(Long.MAX_VALUE);
		imposter.getPersistentData().m_128356_("last_voice_playback", -100000L);
		// Up to 3000 ticks for the chance-based line to start playing.
		assertTrue(tickUntil(3000, () -> VoiceRecordingProcedure.isPlaying(imposter.m_20148_())));
		VoiceRecordingProcedure.stopPlayback(imposter.m_20148_());
		imposter.m_146870_();

		// A 1-wide corridor along +z that turns to +x at z=12, for the corner jumpscare.
		out("/fill -1 65 -7 6 67 13 minecraft:stone");
		out("/fill 0 65 -6 0 66 12 minecraft:air");
		out("/fill 1 65 12 6 66 12 minecraft:air");
		// The tester stands at z 10.5 facing +z, toward the corridor's turn at z 12.
		out("/tp tester 0.5 65 10.5 0 0");
		assertHas(out("/imposterai cutout jumpscare tester"), "Джампскейр Cutout сработал");
		CutoutEntity cutout = level().m_143280_(ImposterModEntities.CUTOUT.get(), e -> true).get(0);
		String log = out("/tick step 60");
		assertHas(log, "playing for entity " + cutout.m_19879_());
		// Out of the 60 captured frames, the cutout plays 50, one second.
		assertEquals(50L * FRAME, samples(Path.of(playback(log))), "the loudest second of the voice");
		// FROZEN after the lunge: the voice timer plays the whole fragment once the jumpscare ended.
		assertTrue(log.indexOf("Playing voice of " + tester + " near tester") > log.indexOf("[voice] wrote "), log);
	}

	@Test
	void listInfoAndScanShowTheStoresOrSayTheyAreEmpty() throws IOException {
		start("");
		assertHas(out("/impostervoice list"), "Global storage is empty.");
		// 50 is the cap on fragments in the global store.
		assertHas(out("/impostervoice info"), "Total fragments: 0 / 50", "Nearest imposter: none in range");
		assertHas(out("/impostervoice scan"), "Папки записей не найдены: ");
		captured(50);
		// The list shows only the first 8 characters of the UUID, and 50 frames of 20 ms read as
		// about 1.0 s.
		assertHas(out("/impostervoice list"), "(1 fragments)", "#0 player=" + tester.toString().substring(0, 8) + "... frames=50 (~1.0s)",
				"play <0-0>");
		assertHas(out("/impostervoice info"), "Total fragments: 1 / 50", "Total audio: 1.0s", "(Idle)");
		assertHas(out("/impostervoice scan"), "folders (1)", tester + " fragments=1 frames=50");
	}

	@Test
	void playReplaysFragmentsThroughTheNearestImposterOrCutoutAndStopEndsIt() throws IOException {
		start("");
		assertHas(out("/impostervoice play"), "No imposter found within 50 blocks");
		assertHas(out("/impostervoice stop"), "No imposter found");
		out("/summon imposter:imposter 0.5 65 -5");
		assertHas(out("/impostervoice play"), "Global voice storage is empty");
		// Removes the imposter from the empty-store check, so that captured() finds only its own.
		level().m_143280_(ImposterModEntities.IMPOSTER.get(), e -> true).forEach(Entity::m_146870_);
		ImposterEntity imposter = captured(50);

		assertHas(out("/impostervoice play 99"), "Fragment 99 not found. Available: 0-0");
		assertHas(out("/impostervoice play 0"), "Playing fragment 0 from player " + tester, "Frames: 50 (~1.0s)");
		assertTrue(VoiceRecordingProcedure.isPlaying(imposter.m_20148_()));
		// 50 frames, one second, finish within 30 ticks, 1.5 s, and the written WAV keeps the
		// fragment's length.
		assertEquals(50L * FRAME, samples(Path.of(playback(out("/tick step 30"))))); // lo-fi filtered, same length
		assertFalse(VoiceRecordingProcedure.isPlaying(imposter.m_20148_()));

		assertHas(out("/impostervoice play"), "Playing fragment 0");
		h.tick(5);
		String stopped = out("/impostervoice stop");
		assertHas(stopped, "Stopped playback for " + imposter.m_20148_());
		assertFalse(VoiceRecordingProcedure.isPlaying(imposter.m_20148_()));
		// Five ticks are 250 ms, 12.5 frames, of which 12 whole frames are written when playback
		// stops.
		assertEquals(12L * FRAME, samples(Path.of(playback(stopped))), "5 ticks = 12 frames of 20 ms");

		imposter.m_146870_();
		assertHas(out("/impostervoice playcutout"), "Cutout не найдена в радиусе 50 блоков");
		// A second player far down z, whose back cutout has no recordings for its skin; it is
		// removed and the player leaves before the tester's own cutout is spawned.
		out("/join alex 0.5 65 20.5");
		assertHas(out("/imposterai cutout back alex"), "Back Cutout заспавнен.");
		assertHas(out("/impostervoice playcutout"), "Для скина этой Cutout нет записей");
		level().m_143280_(ImposterModEntities.CUTOUT.get(), e -> true).forEach(Entity::m_146870_);
		out("/leave alex");
		assertHas(out("/imposterai cutout back tester"), "Back Cutout заспавнен.");
		assertHas(out("/impostervoice playcutout"), "Playing voice of " + tester + " near tester",
				"Cutout воспроизводит голос игрока " + tester);
	}

	@Test
	void exportWritesOneWavPerFragmentOfTheSpokenLength() throws IOException {
		start("");
		assertHas(out("/impostervoice export"), "Nothing to export.");
		captured(50);
		// A second global fragment made of the first 20 frames of fragment 0, so two WAVs of
		// different lengths are expected.
		GlobalVoiceStorage.get(level()).addFragment(tester, tester, GlobalVoiceStorage.get(level()).getFragment(0).frames.subList(0, 20));
		String exported = out("/impostervoice export");
		Path dir = VoiceOggExporter.getVoiceDir(level(), new UUID(0, 0));
		assertHas(exported, "Exported 2 WAV files to:", dir.toString());
		assertEquals(50L * FRAME, samples(dir.resolve("fragment_0.wav")));
		assertEquals(20L * FRAME, samples(dir.resolve("fragment_1.wav")));
	}

	/**
	 * Each 3-byte frame holds the low and high byte of its index and then a 1, so id() can recover
	 * order after storage.
	 */
	private static List<byte[]> frames(int count, int from) {
		List<byte[]> frames = new ArrayList<>();
		for (int i = 0; i < count; i++)
			frames.add(new byte[] { (byte) (from + i), (byte) ((from + i) >> 8), 1 });
		return frames;
	}

	/**
	 * Reverses the packing, so the bytes 0x34, 0x12, 1 give 0x1234.
	 */
	private static int id(byte[] frame) {
		return (frame[0] & 0xff) | (frame[1] & 0xff) << 8;
	}

	@Test
	void playerFoldersSplitCapTrimAndReadCorruptFilesAsEmpty() throws IOException {
		start("");
		ServerLevel level = level();
		UUID player = UUID.randomUUID();
		// 1000 frames are split into several fragments, each between 40 and 339 frames long, which
		// joined in order give back indices 0 to 999.
		int saved = PlayerVoiceFolderStorage.saveFragments(level, player, frames(1000, 0));
		List<List<byte[]>> fragments = PlayerVoiceFolderStorage.getAllFragments(level, player);
		assertEquals(saved, fragments.size());
		List<byte[]> joined = new ArrayList<>();
		for (List<byte[]> fragment : fragments) {
			assertTrue(fragment.size() >= 40 && fragment.size() < 340, "40..300 frames, a short tail merged: " + fragment.size());
			joined.addAll(fragment);
		}
		assertEquals(1000, joined.size());
		for (int i = 0; i < 1000; i++)
			assertEquals(i, id(joined.get(i)));

		// A fragment keeps the last 1500 frames; empty and oversized frames are dropped.
		List<byte[]> long_ = frames(1600, 0);
		// One empty frame and one 5000-byte frame, both inside the last 1500, to be dropped on
		// save.
		long_.set(1550, new byte[0]);
		long_.set(1551, new byte[5000]);
		Path file = PlayerVoiceFolderStorage.saveFragment(level, player, long_);
		// 50 fragments at most per player: the oldest go first, the newest sorts last (also past a
		// 99 -> 100 sequence number within one millisecond).
		for (int i = 0; i < 120; i++) {
			PlayerVoiceFolderStorage.saveFragment(level, player, frames(1, 2000 + i));
			fragments = PlayerVoiceFolderStorage.getAllFragments(level, player);
			assertEquals(2000 + i, id(fragments.get(fragments.size() - 1).get(0)));
		}
		// Only the newest 50 remain, indices 2070 to 2119, and the 1600-frame file is gone.
		assertEquals(50, fragments.size());
		assertFalse(Files.exists(file));
		for (int i = 0; i < 50; i++)
			assertEquals(2070 + i, id(fragments.get(i).get(0)));
		UUID other = UUID.randomUUID();
		file = PlayerVoiceFolderStorage.saveFragment(level, other, long_);
		List<byte[]> kept = PlayerVoiceFolderStorage.getRandomFragment(level, other);
		// The last 1500 of 1600 frames are indices 100 to 1599; dropping the two bad frames leaves
		// 1498.
		assertEquals(1498, kept.size());
		assertEquals(100, id(kept.get(0)));

		// A bad count, a bad frame length or a cut-off file reads as empty; only whole files count.
		Path dir = file.getParent();
		// Four broken files: a count of 99999 with no data, a length of -3, a 5-byte frame with
		// only 2 bytes after it, and 2 bytes too short even for a count.
		Files.write(dir.resolve("fragment_0_a.opus"), ByteBuffer.allocate(4).putInt(99999).array());
		Files.write(dir.resolve("fragment_0_b.opus"), ByteBuffer.allocate(8).putInt(1).putInt(-3).array());
		Files.write(dir.resolve("fragment_0_c.opus"), ByteBuffer.allocate(10).putInt(2).putInt(5).array());
		Files.write(dir.resolve("fragment_0_d.opus"), new byte[2]);
		assertEquals(1, PlayerVoiceFolderStorage.getAllFragments(level, other).size());
		// Once the good file is deleted, only the broken files are left: the folder still reports
		// fragments, but a random one reads as empty.
		Files.delete(file);
		assertTrue(PlayerVoiceFolderStorage.hasFragments(level, other));
		assertTrue(PlayerVoiceFolderStorage.getRandomFragment(level, other).isEmpty());

		// The live buffer keeps the latest 1500 frames (30 s) of a longer speech.
		speak(1520);
		assertEquals(1500, VoiceRecordingProcedure.getRecordingSize(tester));
	}

	@Test
	void globalStoreCapsFramesAndFragmentsAndSkipsCorruptEntriesOnLoad() {
		// Built directly, without a Host or a level.
		GlobalVoiceStorage store = new GlobalVoiceStorage();
		UUID player = UUID.randomUUID(), imposter = UUID.randomUUID();
		// 1600 frames are trimmed to the last 1500, so the first kept frame has index 100.
		store.addFragment(player, imposter, frames(1600, 0));
		assertEquals(1500, store.getFragment(0).frames.size());
		assertEquals(100, id(store.getFragment(0).frames.get(0)));
		// An empty list adds no fragment.
		store.addFragment(player, imposter, List.of());
		assertEquals(1, store.size());
		// Fifty one-frame additions bring the store to 51, so the 1500-frame fragment is evicted;
		// the even i, 25 of them, belong to player.
		for (int i = 1; i <= 50; i++)
			store.addFragment(i % 2 == 0 ? player : imposter, imposter, frames(1, 2000 + i));
		assertEquals(50, store.size());
		assertEquals(2001, id(store.getFragment(0).frames.get(0)), "the oldest was evicted");
		assertEquals(25, store.getFragmentsByPlayer(player).size());
		assertTrue(store.getFragment(50) == null);

		// The tag returned by m_7176_ holds a fragments list; its first two entries are broken,
		// one with a bad UUID and one with an empty frame list.
		CompoundTag tag = store.m_7176_(new CompoundTag());
		ListTag list = tag.m_128437_("fragments", 10);
		list.m_128728_(0).m_128359_("player_uuid", "not-a-uuid");
		list.m_128728_(1).m_128365_("frames", new ListTag());
		// Loading skips both broken entries, which leaves 48 fragments starting at index 2003.
		GlobalVoiceStorage loaded = GlobalVoiceStorage.load(tag);
		assertEquals(48, loaded.size());
		assertEquals(2003, id(loaded.getFragment(0).frames.get(0)));
	}
}
