/*
 * Drives the host's integrated client and reads its /frame report to check what a player named
 * viewer sees. It covers imposters, the cutout, the fishing hook, the cutscene overlays, camera,
 * input and chase music. Each test gets a fresh host with viewer at 0 65 0 facing yaw -90. Helpers
 * pull an entity's section out of the report, parse vertex boxes, overlay alpha, input and camera
 * lines, and send cutscene packets.
 */
package net.mcreator.imposter.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.mcreator.imposter.ImposterMod;
import net.mcreator.imposter.ai.SpPhase;
import net.mcreator.imposter.client.renderer.PlayerSkinCache;
import net.mcreator.imposter.entity.ImposterEntity;
import net.mcreator.imposter.entity.ImposterFishingHook;
import net.mcreator.imposter.init.ImposterModEntities;
import net.mcreator.imposter.network.CutscenePacket;
import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Pose;
import net.minecraftforge.client.event.MovementInputUpdateEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.network.PacketDistributor;

import standin.Host;

/** Jobs 22-25 on the host's integrated client, checked through its /frame report. */
class ClientTest {
	/**
	 * The groups are the vertex count, then the min and max of x, y and z. \S+ accepts negative
	 * and decimal numbers.
	 */
	private static final Pattern BOX = Pattern.compile("(\\d+) vertices, x (\\S+)\\.\\.(\\S+) y (\\S+)\\.\\.(\\S+) z (\\S+)\\.\\.(\\S+)");
	/**
	 * Static because the listener added in holdForwardKey stays on the global event bus for the
	 * whole run. keyListener stops a second one being added, and forwardHeld switches its effect
	 * on and off.
	 */
	private static boolean keyListener, forwardHeld;
	@TempDir
	Path run;
	Host h;

	@BeforeEach
	void start() {
		h = Host.start(run);
		h.command("/join viewer 0 65 0");
		h.command("/tp viewer 0 65 0 -90 0");
		h.tick(1);
	}

	@AfterEach
	void stop() {
		// Cleared so the listener left on the bus stops forcing forward input in later tests. The
		// camera reset undoes the cutscene test's switch to third person.
		forwardHeld = false;
		Minecraft.m_91087_().f_91066_.m_92157_(CameraType.FIRST_PERSON);
		h.stop();
	}

	@Test
	void imposterDrawnWithSkinSlimModelItemArmorSwingCrouchAndSwim() {
		h.command("/join slimmy 6 65 3 slim");
		h.command("/equip viewer chest minecraft:iron_chestplate");
		h.command("/equip viewer mainhand minecraft:iron_sword");
		// The asserts expect wide to show viewer's skin, sword and chestplate, and slim to show
		// slimmy's skin with no armour. none gets a UUID that matches no player, so it is expected
		// to use the stevefake texture.
		ImposterEntity wide = summon(4, -1.5), slim = summon(4, 1.5), none = summon(7, 0);
		none.setPlayerUuid(UUID.randomUUID());
		h.tick(2);
		for (ImposterEntity e : List.of(wide, slim, none)) {
			// NoAI stops the goals, and all four rotation calls set 90, so each model faces -x and
			// its shoulder width lies along z.
			e.m_21557_(true);
			e.m_146922_(90);
			e.m_5618_(90);
			e.m_5616_(90);
		}
		// Long enough for a swing the goal began before NoAI to end, so the first frame stands still.
		h.tick(8);
		List<String> f = h.command("/frame");
		List<String> w = drawn(f, wide), s = drawn(f, slim);
		assertTrue(has(w, "entity_cutout_no_cull(minecraft:skins/viewer)"), f::toString);
		assertTrue(has(w, "item_entity_cutout(minecraft:textures/item/iron_sword.png)"), f::toString);
		assertTrue(has(w, "armor_cutout_no_cull(minecraft:textures/models/armor/iron_layer_1.png)"), f::toString);
		assertTrue(has(drawn(f, none), "imposter:textures/entities/stevefake.png"), f::toString);
		assertFalse(has(s, "armor_cutout"), f::toString);
		// Axis 5 is the z extent. Each slim arm is one model unit narrower, two units in all,
		// which is 0.125 at 1/16 block per unit, so the test asks for more than 0.08.
		double wideWidth = span(box(w, "skins/viewer"), 5), slimWidth = span(box(s, "skins/slimmy"), 5);
		assertTrue(slimWidth < wideWidth - 0.08, wideWidth + " vs slim " + slimWidth);

		double[] still = box(w, "skins/viewer");
		wide.m_6674_(InteractionHand.MAIN_HAND);
		h.tick(2);
		double[] swing = box(drawn(h.command("/frame"), wide), "skins/viewer");
		// Index 1 is minX: facing -x, an arm swung forward reaches further toward -x.
		assertTrue(swing[1] < still[1] - 0.2, "arm swung forward: " + still[1] + " -> " + swing[1]);
		wide.m_20124_(Pose.CROUCHING);
		wide.m_20260_(true);
		h.tick(8);
		double[] crouch = box(drawn(h.command("/frame"), wide), "skins/viewer");
		// Index 4 is maxY, so the top of the model must drop by more than 0.15 when crouching.
		assertTrue(crouch[4] < still[4] - 0.15, "crouched: " + still[4] + " -> " + crouch[4]);
		// The water box 6..8, 62..66, -2..2 surrounds none at 7 65 0. Lying flat, its y extent
		// (indices 3 to 4) must be under 1.5.
		h.command("/fill 6 62 -2 8 66 2 minecraft:water");
		h.tick(12);
		double[] swim = box(drawn(h.command("/frame"), none), "stevefake");
		assertTrue(span(swim, 3) < 1.5, "lies flat swimming: " + span(swim, 3));
	}

	@Test
	void cutoutDrawnAndThrownHookDrawnWithItsLine() {
		h.command("/summon imposter:cutout 5 65 2");
		ImposterEntity owner = summon(12, 0);
		owner.m_21557_(true);
		owner.setSpPhase(SpPhase.ATTACK);
		// The hook is built with the registered type and launched from the owner toward viewer
		// before it is added to the level.
		ImposterFishingHook hook = new ImposterFishingHook(ImposterModEntities.FISHING_HOOK.get(), owner.m_9236_());
		hook.launch(owner, player());
		owner.m_9236_().m_7967_(hook);
		h.tick(2);
		List<String> f = h.command("/frame");
		assertTrue(has(section(f, "imposter:cutout #"), "entity_cutout_no_cull(imposter:textures/entities/cutout.png)"), f::toString);
		List<String> drawnHook = section(f, "imposter:imposter_fishing_hook #");
		assertTrue(has(drawnHook, "textures/entity/fishing_hook.png): 4 vertices"), f::toString);
		double[] line = box(drawnHook, "lines");
		// Sixteen segments of two vertices each give 32. The owner stands at x 12 and the hand is
		// at most 0.35 away from it sideways, so an end past x 11.5 shows the line reaches it.
		assertEquals(32, line[0], f::toString);
		assertTrue(line[2] > 11.5, "line reaches the owner's hand: " + f);
	}

	@Test
	void cutsceneOnTheVictimsClient() throws InterruptedException {
		// Forward input is forced on so the test can watch the cutscene zero it and later restore
		// it.
		holdForwardKey();
		ImposterEntity imposter = summon(2, 0);
		h.tick(1);
		assertEquals("forward 1.00", input(h.command("/frame")));
		imposter.startCutscene(player());
		List<String> out = h.command("/tick step 1");
		assertTrue(has(out, "[sound] client imposter:stab_victim"), out::toString);
		Minecraft.m_91087_().f_91066_.m_92157_(CameraType.THIRD_PERSON_BACK);
		Thread.sleep(300);
		h.tick(1);
		List<String> f = h.command("/frame");
		assertEquals("forward 0.00", input(f));
		assertTrue(has(f, "camera first_person"), f::toString);
		// Camera words 3 and 5 are x and z, which must lie within 0.3 of the held player
		// horizontally.
		String[] eye = camera(f);
		assertTrue(Math.hypot(Double.parseDouble(eye[3]) - player().m_20185_(),
				Double.parseDouble(eye[5]) - player().m_20189_()) < 0.3, "camera at the held player: " + f);
		assertTrue(fov(f) > 79, f::toString);
		// -1 means no overlay line of that colour, so red must be absent at this point.
		assertEquals(105, alpha(f, "rgb(0,0,0)"));
		assertEquals(-1, alpha(f, "rgb(220,0,0)"));
		assertTrue(has(f, "first-person hand: suppressed"), f::toString);
		// 288 equals Modelimposter's twelve boxes (two on each of six parts) × six faces × four
		// vertices.
		assertTrue(has(drawn(f, imposter), "entity_translucent(minecraft:skins/viewer): 288 vertices"), f::toString);
		assertTrue(has(section(f, "minecraft:player #"), "entity_translucent(minecraft:skins/viewer): 240 vertices"), f::toString);
		h.tick(13);
		f = h.command("/frame");
		// Thirteen ticks later a stab is expected: red appears, and black moves from 105 to 114,
		// one 9-step higher.
		assertTrue(alpha(f, "rgb(220,0,0)") > 150, f::toString);
		assertEquals(114, alpha(f, "rgb(0,0,0)"));
		h.tick(40);
		f = h.command("/frame");
		// Forty ticks on, the scene is over: the imposter flees, the overlays are gone, forward
		// input and the first-person hand return, and viewer's own body is no longer drawn.
		assertEquals(SpPhase.FLEE, imposter.getSpPhase());
		assertEquals(-1, alpha(f, "rgb(0,0,0)"));
		assertEquals("forward 1.00", input(f));
		assertTrue(has(f, "first-person hand: drawn"), f::toString);
		assertFalse(has(section(f, "minecraft:player #"), "vertices"), f::toString);
	}

	@Test
	void chaseMusicLoopsWhileHuntedAndFadesOut() {
		h.command("/imposterai spawn phase attack");
		List<String> out = h.command("/tick step 1");
		assertTrue(has(out, "[sound] client imposter:chase music volume 1.00 pitch 1.00 looping"), out::toString);
		assertTrue(has(h.command("/frame"), "imposter:chase (music) volume 1.00"));
		// NaN skips the summon and picks the imposter that the spawn command created.
		ImposterEntity imposter = summon(Double.NaN, 0);
		imposter.resetToHiddenAfterChase();
		// The fade is expected to be about halfway (volume 0.5) after 15 ticks and finished within
		// 16 more ticks, when the sound stops.
		h.tick(15);
		assertTrue(has(h.command("/frame"), "imposter:chase (music) volume 0.5"));
		out = h.command("/tick step 16");
		assertTrue(has(out, "[sound] client imposter:chase stopped"), out::toString);
		assertTrue(has(h.command("/frame"), "sounds playing: none"));
	}

	// ---- rules

	@Test
	void skinComesFromTheLoadedPlayerOrTheSkinServerOnceElseNone() {
		h.command("/join goneslim 9 65 9 slim");
		UUID gone = player("goneslim").m_20148_();
		h.tick(1);
		h.command("/leave goneslim");
		// A null UUID gives no texture. The departed player's UUID returns null once, then
		// goneslim's skin along with its slim flag.
		assertNull(PlayerSkinCache.getTexture(null, null, "gone"));
		assertNull(PlayerSkinCache.getTexture(null, gone, "gone"), "first lookup only asks the skin server");
		assertEquals("minecraft:skins/goneslim", String.valueOf(PlayerSkinCache.getTexture(null, gone, "gone")));
		assertTrue(PlayerSkinCache.isSlim(null, gone));
		UUID unknown = UUID.randomUUID();
		// An unknown UUID stays null on the repeat lookup and is not slim. Passing a loaded player
		// returns that player's skin whatever the UUID.
		assertNull(PlayerSkinCache.getTexture(null, unknown, "nobody"));
		assertNull(PlayerSkinCache.getTexture(null, unknown, "nobody"));
		assertFalse(PlayerSkinCache.isSlim(null, unknown));
		var local = Minecraft.m_91087_().f_91074_;
		assertEquals("minecraft:skins/viewer", String.valueOf(PlayerSkinCache.getTexture(local, unknown, "nobody")));
	}

	@Test
	void blackVignetteGrowsPerStageUpToItsCapAndRedOnlyOnNewStabs() {
		// Expected black alpha rises 9 per stage from 105 at stage 1, giving 141 at stage 5. Stage
		// 12 would give 204 but is held at 183, the cap.
		send(1, 1, 1);
		List<String> f = h.command("/frame");
		assertEquals(105, alpha(f, "rgb(0,0,0)"));
		send(1, 5, 2);
		f = h.command("/frame");
		assertEquals(141, alpha(f, "rgb(0,0,0)"));
		assertEquals(-1, alpha(f, "rgb(220,0,0)"), "stage 5 is no stab");
		send(1, 3, 3);
		assertEquals(-1, alpha(h.command("/frame"), "rgb(220,0,0)"), "a lower stage is no new stab");
		send(1, 12, 4);
		assertEquals(183, alpha(h.command("/frame"), "rgb(0,0,0)"));
		// A new instance at stage 2 counts as a new stab, so red shows again.
		send(2, 2, 1);
		assertTrue(alpha(h.command("/frame"), "rgb(220,0,0)") > 150);
	}

	@Test
	void fovEasesToTenWhileHeldBurstsOnHitsAndEasesBackWithoutJumps() {
		// sample(time, held) returns the extra FOV. Holding from 1.0 eases it to 10 over 0.25 s. A
		// hit at 2.0 peaks at 20 at 2.07 and falls back to 10 by 2.35. Releasing at 3.0 eases it
		// to 0 by 3.45, passing 5 halfway.
		SceneFovEnvelope fov = new SceneFovEnvelope();
		assertEquals(0, fov.sample(1.0, false), 1e-9);
		assertEquals(0, fov.sample(1.0, true), 1e-9);
		assertEquals(5, fov.sample(1.125, true), 1e-9);
		assertEquals(10, fov.sample(1.25, true), 1e-9);
		fov.hit(2.0);
		assertEquals(20, fov.sample(2.07, true), 1e-9);
		assertEquals(15, fov.sample(2.21, true), 1e-9);
		assertEquals(10, fov.sample(2.35, true), 1e-9);
		assertEquals(10, fov.sample(3.0, false), 1e-9);
		assertEquals(5, fov.sample(3.225, false), 1e-9);
		assertEquals(0, fov.sample(3.45, false), 1e-9);
	}

	@Test
	void packetsForOthersStaleOrFromAnotherImposterAreIgnored() {
		int viewer = player().m_19879_();
		send(packet(9001, viewer + 1, 1, 3, 5));
		assertEquals(-1, alpha(h.command("/frame"), "rgb(0,0,0)"), "another player's scene");
		// After tick 10 at stage 3, a tick 9 packet is dropped, so alpha stays at the stage 3
		// value, 123 = 105 + 2 × 9.
		send(1, 3, 10);
		send(1, 6, 9);
		assertEquals(123, alpha(h.command("/frame"), "rgb(0,0,0)"), "earlier scene tick");
		send(packet(9001, viewer, 0, 6, 11));
		assertEquals(123, alpha(h.command("/frame"), "rgb(0,0,0)"), "older instance");
		// Stage 0 ends the scene only when it comes from the imposter running it: 9002's is
		// ignored and 9001's ends it.
		send(packet(9002, viewer, 1, 0, 12));
		assertTrue(ImposterCutsceneClient.isCutsceneActive(), "stage 0 of another imposter");
		send(1, 0, 12);
		assertFalse(ImposterCutsceneClient.isCutsceneActive());
		assertEquals(-1, alpha(h.command("/frame"), "rgb(0,0,0)"));
	}

	// ---- helpers

	private ServerPlayer player() {
		return player("viewer");
	}

	private ServerPlayer player(String name) {
		return h.server().m_6846_().m_11314_().stream().filter(p -> p.m_36316_().getName().equals(name)).findFirst().orElseThrow();
	}

	/** Summons an imposter with the console command and returns the one nearest x z (any when x is NaN). */
	private ImposterEntity summon(double x, double z) {
		// Distance is measured to x 65 z. With NaN, every distance compares equal, so the first
		// imposter the level lists is returned.
		if (!Double.isNaN(x)) h.command("/summon imposter:imposter " + x + " 65 " + z);
		ServerLevel level = (ServerLevel) player().m_9236_();
		return level.entities().stream().filter(e -> e instanceof ImposterEntity).map(e -> (ImposterEntity) e)
				.min((a, b) -> Double.compare(a.m_20275_(x, 65, z), b.m_20275_(x, 65, z))).orElseThrow();
	}

	private static CutscenePacket packet(int imposter, int player, long instance, int stage, int tick) {
		// totalTicks is fixed at 47, and both anchor and player sit at 0 65 0 with zero angles.
		// Only the ids, instance, stage and tick vary.
		return new CutscenePacket(imposter, player, instance, stage, 47, tick, 0, 65, 0, 0, 0, 65, 0, 0, 0);
	}

	private void send(long instance, int stage, int tick) {
		send(packet(9001, player().m_19879_(), instance, stage, tick));
	}

	private void send(CutscenePacket packet) {
		// Sent to every client, then the host ticks once so the client can handle the packet
		// before the next /frame.
		ImposterMod.PACKET_HANDLER.send(PacketDistributor.ALL.noArg(), packet);
		h.tick(1);
	}

	private void holdForwardKey() {
		forwardHeld = true;
		if (keyListener) return;
		keyListener = true;
		MinecraftForge.EVENT_BUS.addListener(EventPriority.HIGHEST, false, MovementInputUpdateEvent.class, e -> {
			// Runs at highest priority on every input update while forwardHeld is set, setting the
			// forward value to 1.
			if (forwardHeld) e.getInput().f_108567_ = 1f;
		});
	}

	private static boolean has(List<String> lines, String text) {
		return lines.stream().anyMatch(l -> l.contains(text));
	}

	private static List<String> drawn(List<String> frame, ImposterEntity e) {
		// The trailing space stops #12 from also matching #123.
		return section(frame, "imposter:imposter #" + e.m_19879_() + " ");
	}

	/** The vertex lines under an entity's heading in the frame report. */
	private static List<String> section(List<String> frame, String heading) {
		List<String> lines = new ArrayList<>();
		boolean in = false;
		for (String l : frame) {
			// Heading lines are indented two spaces and must end with ], and vertex lines are
			// indented four. Each heading resets in, so only lines under a matching heading are
			// kept.
			if (l.startsWith("  ") && !l.startsWith("    ")) in = l.contains(heading) && l.endsWith("]");
			else if (in && l.startsWith("    ")) lines.add(l);
		}
		return lines;
	}

	/** {vertices, minX, maxX, minY, maxY, minZ, maxZ} of the first line containing type. */
	private static double[] box(List<String> lines, String type) {
		for (String l : lines) {
			Matcher m = BOX.matcher(l);
			if (l.contains(type) && m.find()) {
				double[] v = new double[7];
				for (int i = 0; i < 7; i++) v[i] = Double.parseDouble(m.group(i + 1));
				return v;
			}
		}
		throw new AssertionError(type + " not drawn in " + lines);
	}

	private static double span(double[] box, int axis) {
		// axis is the index of the minimum (1 for x, 3 for y, 5 for z), so span(b, 5) is b[6] -
		// b[5].
		return box[axis + 1] - box[axis];
	}

	private static int alpha(List<String> frame, String color) {
		for (String l : frame) {
			// Returns the max alpha from the first gui_overlay line in that colour, or -1 when
			// none is drawn.
			Matcher m = Pattern.compile("gui_overlay " + Pattern.quote(color) + ": \\d+ vertices, max alpha (\\d+)").matcher(l);
			if (m.find()) return Integer.parseInt(m.group(1));
		}
		return -1;
	}

	private static String input(List<String> frame) {
		// Takes the 12 characters after "input: ", such as forward 1.00.
		return frame.stream().filter(l -> l.startsWith("input: ")).findFirst().orElseThrow().substring(7, 19);
	}

	/** The words of the frame's camera line: "camera <type> at x y z yaw .. pitch .. roll .. fov f". */
	private static String[] camera(List<String> frame) {
		return frame.stream().filter(l -> l.startsWith("camera ")).findFirst().orElseThrow().split(" ");
	}

	private static double fov(List<String> frame) {
		String[] camera = camera(frame);
		return Double.parseDouble(camera[camera.length - 1]);
	}
}
