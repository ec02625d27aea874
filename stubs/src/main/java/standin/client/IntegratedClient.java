// Stand-in host for the imposter mod: the integrated client, written from the mod's callers.
package standin.client;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.HashSet;
import java.util.function.Supplier;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Camera;
import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.MovementInputUpdateEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.entity.IEntityAdditionalSpawnData;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.network.PlayMessages;
import net.minecraftforge.registries.ForgeRegistries;

import org.joml.Vector3f;

import standin.Mods;

/**
 * The client half of the host, in the same JVM and on the game thread. It starts when the first player
 * joins (that player is the local player): the mod-bus renderer events are posted once, a ClientLevel
 * takes client copies of the server level's entities (made through each type's client factory), and
 * every tick the copies are brought in step, the client tick events run and one frame is drawn into a
 * recorder, which {@link #frameReport()} prints.
 */
public final class IntegratedClient {
	/** Frames sample entity motion at the end of the tick just run. */
	public static final float PARTIAL_TICK = 1.0f;
	/**
	 * The distance is fixed at 128 blocks, whereas vanilla culls by the render distance option in
	 * chunks, scaled by the entity distance setting.
	 */
	private static final double RENDER_DISTANCE = 128.0;
	private static boolean renderersReady;
	private static final EntityModelSet MODELS = new EntityModelSet();
	private static final Map<Integer, Entity> COPIES = new LinkedHashMap<>();
	private static final Set<String> REPORTED_ERRORS = new HashSet<>();
	private static ServerPlayer localSource;
	private static ServerLevel sourceLevel;
	private static long frames, ticks;
	private static List<String> lastFrame = List.of("no frame drawn yet: the client starts when the first player joins");

	private IntegratedClient() {
	}

	/** Host: a player connected; the first one (while no local player exists) becomes the local player. */
	public static void playerJoined(ServerPlayer player) {
		Minecraft mc = Minecraft.m_91087_();
		if (mc.f_91074_ != null) return;
		if (!renderersReady) registerRenderers();
		Skins.register(player.m_20148_(), player.m_36316_().getName(), player.slimArms());
		sourceLevel = (ServerLevel) player.m_9236_();
		localSource = player;
		COPIES.clear();
		ClientLevel level = new ClientLevel(sourceLevel);
		mc.f_91073_ = level;
		LocalPlayer local = new LocalPlayer(level, player.m_36316_());
		mc.f_91074_ = local;
		copyInto(player, local);
		System.out.println("[client] local player " + player.m_36316_().getName() + " in " + level);
	}

	/** Host: a player disconnected; if it was the local player the client leaves its level. */
	public static void playerLeft(Player player) {
		if (localSource == null || player.m_20148_() != null && !player.m_20148_().equals(localSource.m_20148_())) return;
		disconnect();
	}

	private static void disconnect() {
		Minecraft mc = Minecraft.m_91087_();
		mc.m_91106_().stopAll();
		mc.f_91074_ = null;
		mc.f_91073_ = null;
		localSource = null;
		sourceLevel = null;
		COPIES.clear();
		System.out.println("[client] left the level");
	}

	/** Host: stop — the client leaves its level. */
	public static void stop() {
		if (localSource != null) disconnect();
	}

	// ---- start: renderer registration on the mod buses
	private static void registerRenderers() {
		renderersReady = true;
		MODELS.register(ModelLayers.PLAYER, LayerDefinition.m_171565_(PlayerModel.createMesh(CubeDeformation.f_171458_, false), 64, 64));
		MODELS.register(ModelLayers.PLAYER_SLIM, LayerDefinition.m_171565_(PlayerModel.createMesh(CubeDeformation.f_171458_, true), 64, 64));
		MODELS.register(ModelLayers.f_171164_, LayerDefinition.m_171565_(HumanoidModel.m_170681_(new CubeDeformation(0.5f), 0), 64, 32));
		MODELS.register(ModelLayers.f_171165_, LayerDefinition.m_171565_(HumanoidModel.m_170681_(new CubeDeformation(1.0f), 0), 64, 32));
		VanillaRenderers.registerLayers(MODELS);
		Map<ModelLayerLocation, Supplier<LayerDefinition>> layers = new LinkedHashMap<>();
		Mods.postToModBuses(new EntityRenderersEvent.RegisterLayerDefinitions(layers::put));
		layers.forEach((location, supplier) -> MODELS.register(location, supplier.get()));

		Map<EntityType<?>, EntityRendererProvider<?>> providers = new LinkedHashMap<>();
		VanillaRenderers.registerRenderers(providers);
		Mods.postToModBuses(new EntityRenderersEvent.RegisterRenderers(providers));
		Minecraft mc = Minecraft.m_91087_();
		EntityRenderDispatcher dispatcher = mc.m_91290_();
		EntityRendererProvider.Context context = new EntityRendererProvider.Context(dispatcher, mc.f_91063_.f_109055_,
				new ModelManager(), MODELS);
		Map<EntityType<?>, EntityRenderer<?>> renderers = new LinkedHashMap<>();
		providers.forEach((type, provider) -> {
			// A provider that throws is logged and left out, so that type just shows as "no
			// renderer" in frames. Vanilla's renderer setup instead throws and stops client
			// startup when a renderer fails to build.
			try {
				renderers.put(type, provider.m_174009_(context));
			} catch (RuntimeException | LinkageError e) {
				System.out.println("[client] renderer for " + typeName(type) + " failed to build: " + e);
			}
		});
		Map<String, PlayerRenderer> skins = new LinkedHashMap<>();
		skins.put("default", new PlayerRenderer(context, false));
		skins.put("slim", new PlayerRenderer(context, true));
		dispatcher.setRenderers(renderers, skins);
		Mods.postToModBuses(new EntityRenderersEvent.AddLayers(renderers, skins));
		System.out.println("[client] " + layers.size() + " mod layer definitions, " + renderers.size() + " entity renderers registered");
	}

	// ---- per tick
	/** Host: one client tick, run by the game loop after the server tick; draws one frame. */
	public static void tick() {
		try {
			clientTick();
		} catch (RuntimeException | LinkageError e) {
			// A failing client handler must not stop the server: it is logged (once per kind) and the tick goes on.
			reportOnce("client tick", e);
		}
	}

	private static void clientTick() {
		Minecraft mc = Minecraft.m_91087_();
		if (mc.f_91074_ == null) {
			MinecraftServer server = MinecraftServer.current();
			if (server == null || server.m_6846_().m_11314_().isEmpty()) return;
			playerJoined(server.m_6846_().m_11314_().get(0));
		}
		if (localSource.m_213877_() || !sourceLevel.m_6907_().contains(localSource)) {
			disconnect();
			return;
		}
		ticks++;
		// The host's skin server knows every online player's skin (named after the player, wide or slim arms).
		for (ServerPlayer p : MinecraftServer.current().m_6846_().m_11314_())
			Skins.register(p.m_20148_(), p.m_36316_().getName(), p.slimArms());
		MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
		if (mc.f_91074_ != null) syncEntities(mc);
		if (mc.f_91074_ != null) {
			// The input is emptied each tick instead of being read from the keyboard, as vanilla
			// does before posting this event. That leaves only MovementInputUpdateEvent handlers
			// to set forward, strafe, jump or sneak.
			mc.f_91074_.f_108618_.clear();
			MinecraftForge.EVENT_BUS.post(new MovementInputUpdateEvent(mc.f_91074_, mc.f_91074_.f_108618_));
		}
		mc.m_91106_().tick();
		MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
		if (mc.f_91074_ != null) renderFrame(mc);
	}

	private static void syncEntities(Minecraft mc) {
		ClientLevel level = mc.f_91073_;
		Set<Integer> seen = new HashSet<>();
		for (Entity server : new ArrayList<>(sourceLevel.entities())) {
			if (server.m_213877_()) continue;
			seen.add(server.m_19879_());
			Entity copy = COPIES.get(server.m_19879_());
			if (copy == null) {
				copy = makeCopy(server, level, mc);
				if (copy == null) continue;
				COPIES.put(server.m_19879_(), copy);
				level.addClientEntity(copy);
				copy.f_19790_ = copy.m_20185_();
				copy.f_19791_ = copy.m_20186_();
				copy.f_19792_ = copy.m_20189_();
				continue;
			}
			double x = copy.m_20185_(), y = copy.m_20186_(), z = copy.m_20189_();
			float yRot = copy.m_146908_(), xRot = copy.m_146909_();
			// Players are not ticked on the client side here, whereas a vanilla ClientLevel ticks
			// every entity, local and remote players included.
			if (!(copy instanceof Player)) {
				try {
					copy.m_8119_();
				} catch (RuntimeException e) {
					reportOnce("tick of client " + typeName(copy.m_6095_()), e);
				}
			}
			copyInto(server, copy);
			copy.f_19790_ = x;
			copy.f_19791_ = y;
			copy.f_19792_ = z;
			copy.f_19859_ = yRot;
			copy.f_19860_ = xRot;
		}
		COPIES.entrySet().removeIf(e -> {
			if (seen.contains(e.getKey())) return false;
			level.removeClientEntity(e.getValue());
			return true;
		});
	}

	private static Entity makeCopy(Entity server, ClientLevel level, Minecraft mc) {
		try {
			Entity copy;
			if (server == localSource) {
				copy = mc.f_91074_;
			} else if (server instanceof Player p) {
				copy = new RemotePlayer(level, p.m_36316_());
			} else {
				// The entity's own spawn packet (NetworkHooks' for mod types), else a plain spawn message.
				PlayMessages.SpawnEntity message = server.m_5654_() instanceof standin.SpawnPacket sp ? sp.message() : new PlayMessages.SpawnEntity(server);
				copy = server.m_6095_().customClientSpawn(message, level);
				if (copy == null) return null;
				copy.setId(server.m_19879_());
				copyInto(server, copy);
				if (copy instanceof IEntityAdditionalSpawnData data && message.getAdditionalData() != null)
					data.readSpawnData(message.getAdditionalData());
				return copy;
			}
			copyInto(server, copy);
			return copy;
		} catch (RuntimeException | LinkageError e) {
			reportOnce("client copy of " + typeName(server.m_6095_()), e);
			return null;
		}
	}

	private static void copyInto(Entity server, Entity copy) {
		copy.setId(server.m_19879_());
		copy.syncFrom(server);
	}

	private static void reportOnce(String what, Throwable e) {
		if (REPORTED_ERRORS.add(what + e))
			System.out.println("[client] " + what + " failed: " + e + (e.getStackTrace().length > 0 ? " at " + e.getStackTrace()[0] : ""));
	}

	static String typeName(EntityType<?> type) {
		Object key = ForgeRegistries.ENTITY_TYPES.getKey(type);
		return key == null ? String.valueOf(type) : key.toString();
	}

	// ---- frame
	private static void renderFrame(Minecraft mc) {
		frames++;
		// The partial tick is always 1, so every lerp below lands on the current position. Vanilla
		// frames use a fraction between 0 and 1 that changes from frame to frame.
		float partial = PARTIAL_TICK;
		MinecraftForge.EVENT_BUS.post(new TickEvent.RenderTickEvent(TickEvent.Phase.START, partial));
		LocalPlayer player = mc.f_91074_;
		List<String> report = new ArrayList<>();
		if (player == null) {
			MinecraftForge.EVENT_BUS.post(new TickEvent.RenderTickEvent(TickEvent.Phase.END, partial));
			return;
		}
		CameraType cameraType = mc.f_91066_.m_92176_();
		Camera camera = mc.f_91063_.camera();
		float yaw = player.m_146908_(), pitch = player.m_146909_();
		camera.setRotation(yaw, pitch, 0);
		Vec3 eye = new Vec3(player.m_20185_(), player.m_20186_() + player.getEyeHeight(), player.m_20189_());
		if (!cameraType.m_90612_()) {
			// Detached camera: four blocks behind (or, for the front view, in front of) the player.
			Vector3f f = camera.forward();
			// The camera always sits a full four blocks off, whereas vanilla shortens this
			// distance when a block is in the way.
			double d = cameraType == CameraType.THIRD_PERSON_FRONT ? 4 : -4;
			eye = eye.m_82520_(f.x * d, f.y * d, f.z * d);
			if (cameraType == CameraType.THIRD_PERSON_FRONT) camera.setRotation(yaw + 180, -pitch, 0);
		}
		camera.m_90584_(eye.f_82479_, eye.f_82480_, eye.f_82481_);
		ViewportEvent.ComputeCameraAngles angles = new ViewportEvent.ComputeCameraAngles(mc.f_91063_, camera, partial,
				camera.yRot(), camera.xRot(), camera.roll());
		MinecraftForge.EVENT_BUS.post(angles);
		camera.setRotation(angles.getYaw(), angles.getPitch(), angles.getRoll());
		ViewportEvent.ComputeFov fovEvent = new ViewportEvent.ComputeFov(mc.f_91063_, camera, partial, mc.f_91066_.fov, true);
		MinecraftForge.EVENT_BUS.post(fovEvent);
		double fov = fovEvent.getFOV();
		Vec3 cam = camera.m_90583_();
		mc.m_91290_().setCamera(camera);

		FrameRecorder recorder = new FrameRecorder(cam.f_82479_, cam.f_82480_, cam.f_82481_);
		mc.setRenderBuffers(new RenderBuffers(recorder.worldBuffers));
		PoseStack pose = new PoseStack();
		List<String> notes = new ArrayList<>();
		try {
			// Only four stages are posted: AFTER_SKY, AFTER_ENTITIES, AFTER_PARTICLES and
			// AFTER_LEVEL. Forge also fires the block layer, block entity, translucent and weather
			// stages in between.
			stage(RenderLevelStageEvent.Stage.AFTER_SKY, pose, partial, camera, notes);
			int drawn = 0, total = 0;
			List<String> hidden = new ArrayList<>();
			List<Entity> entities = new ArrayList<>(COPIES.values());
			entities.sort(Comparator.comparingInt(Entity::m_19879_));
			for (Entity e : entities) {
				total++;
				if (e == player && cameraType.m_90612_()) continue;
				if (mc.m_91290_().rendererFor(e) == null) {
					hidden.add(describe(e) + " (no renderer)");
					continue;
				}
				if (!visible(e, camera, fov, mc)) {
					hidden.add(describe(e));
					continue;
				}
				drawn++;
				double x = lerp(partial, e.f_19790_, e.m_20185_()) - cam.f_82479_;
				double y = lerp(partial, e.f_19791_, e.m_20186_()) - cam.f_82480_;
				double z = lerp(partial, e.f_19792_, e.m_20189_()) - cam.f_82481_;
				float entityYaw = e.m_146908_();
				try {
					mc.m_91290_().m_114384_(e, x, y, z, entityYaw, partial, pose, recorder.worldBuffers,
							mc.m_91290_().m_114394_(e, partial));
				} catch (RuntimeException | LinkageError ex) {
					reportOnce("render of " + typeName(e.m_6095_()), ex);
					notes.add("render of " + describe(e) + " failed: " + ex);
				}
			}
			stage(RenderLevelStageEvent.Stage.AFTER_ENTITIES, pose, partial, camera, notes);
			stage(RenderLevelStageEvent.Stage.AFTER_PARTICLES, pose, partial, camera, notes);
			stage(RenderLevelStageEvent.Stage.AFTER_LEVEL, pose, partial, camera, notes);
			String hand = "not drawn (third person)";
			if (cameraType.m_90612_()) hand = renderHand(mc, player, pose, recorder, partial);
			if (!pose.atRoot()) notes.add("world pose stack left unbalanced");

			GuiGraphics graphics = new GuiGraphics(recorder.guiBuffers);
			boolean hud = !MinecraftForge.EVENT_BUS.post(new RenderGuiEvent.Pre(mc.m_91268_(), graphics, partial));
			// Post is posted even after a cancelled Pre, and no vanilla HUD elements are drawn
			// between the two. In Forge a cancelled Pre skips both the HUD and Post.
			MinecraftForge.EVENT_BUS.post(new RenderGuiEvent.Post(mc.m_91268_(), graphics, partial));

			report.add(String.format(Locale.ROOT, "frame %d (client tick %d, partial tick %.2f, game time %d)", frames, ticks,
					partial, sourceLevel.m_46467_()));
			report.add(String.format(Locale.ROOT, "camera %s at %.2f %.2f %.2f yaw %.1f pitch %.1f roll %.1f fov %.1f",
					cameraType.name().toLowerCase(Locale.ROOT), cam.f_82479_, cam.f_82480_, cam.f_82481_, camera.yRot(),
					camera.xRot(), camera.roll(), fov));
			report.add("local player " + describe(player) + " skin " + player.m_108560_() + " (" + player.m_108564_() + ")");
			var input = player.f_108618_;
			report.add(String.format(Locale.ROOT, "input: forward %.2f strafe %.2f jump %b sneak %b sprinting %b",
					input.f_108567_, input.f_108566_, input.f_108572_, input.f_108573_, player.m_20142_()));
			report.add("entities drawn: " + drawn + " of " + total + " in the client level");
			report.addAll(recorder.worldLines("  "));
			hidden.forEach(h -> report.add("  not drawn: " + h));
			report.add("first-person hand: " + hand);
			report.add("hud: " + (hud ? "drawn" : "cancelled by RenderGuiEvent.Pre"));
			report.add("overlays: " + (recorder.guiVertices() == 0 ? "none" : recorder.guiVertices() + " vertices, "
					+ graphics.flushes() + " flushes"));
			report.addAll(recorder.guiLines("  "));
			report.add("vertices by render type:");
			report.addAll(recorder.typeLines("  "));
			var sounds = mc.m_91106_().playing();
			report.add("sounds playing:" + (sounds.isEmpty() ? " none" : ""));
			sounds.forEach(s -> report.add(String.format(Locale.ROOT, "  %s (%s) volume %.2f", s.location(),
					s.source().m_12676_(), s.volume())));
			notes.forEach(n -> report.add("note: " + n));
		} finally {
			FrameRecorder.finish();
		}
		lastFrame = List.copyOf(report);
		MinecraftForge.EVENT_BUS.post(new TickEvent.RenderTickEvent(TickEvent.Phase.END, partial));
	}

	private static void stage(RenderLevelStageEvent.Stage stage, PoseStack pose, float partial, Camera camera,
			List<String> notes) {
		String previous = FrameRecorder.enter("stage " + stage);
		try {
			MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(stage, pose, (int) ticks, partial, camera));
		} catch (RuntimeException e) {
			notes.add("stage " + stage + " failed: " + e);
		} finally {
			FrameRecorder.exit(previous);
		}
	}

	/** First-person hand: RenderHandEvent may cancel it; otherwise the player's right arm and sleeve are drawn. */
	private static String renderHand(Minecraft mc, LocalPlayer player, PoseStack pose, FrameRecorder recorder,
			float partial) {
		RenderHandEvent event = new RenderHandEvent(InteractionHand.MAIN_HAND, pose, recorder.worldBuffers, partial,
				player.m_21205_());
		if (MinecraftForge.EVENT_BUS.post(event)) return "suppressed (RenderHandEvent cancelled)";
		String previous = FrameRecorder.enter("first-person hand");
		try {
			PlayerRenderer renderer = mc.m_91290_().playerRenderers().get(player.m_108564_());
			if (renderer == null) renderer = mc.m_91290_().playerRenderers().get("default");
			PlayerModel<AbstractClientPlayer> model = renderer.m_7200_();
			var consumer = recorder.worldBuffers.m_6299_(RenderType.m_110473_(player.m_108560_()));
			// The arm and sleeve are drawn at a fixed offset, with no held item, view bobbing or
			// swing animation, unlike vanilla's in-hand renderer.
			pose.m_85836_();
			pose.m_85837_(0.4, -0.5, 0.6);
			model.f_102811_.m_104301_(pose, consumer, EntityRenderDispatcher.FULL_BRIGHT, OverlayTexture.f_118083_);
			model.f_103375_.m_104301_(pose, consumer, EntityRenderDispatcher.FULL_BRIGHT, OverlayTexture.f_118083_);
			pose.m_85849_();
		} finally {
			FrameRecorder.exit(previous);
		}
		return "drawn";
	}

	/** Inside the render distance and the view frustum (the camera's FOV at 16:9). */
	private static boolean visible(Entity e, Camera camera, double fov, Minecraft mc) {
		Vec3 c = camera.m_90583_();
		AABB box = e.m_20191_();
		if (box.m_82393_(c.f_82479_, c.f_82480_, c.f_82481_)) return true;
		double dx = e.m_20185_() - c.f_82479_, dy = e.m_20186_() - c.f_82480_, dz = e.m_20189_() - c.f_82481_;
		if (dx * dx + dy * dy + dz * dz > RENDER_DISTANCE * RENDER_DISTANCE) return false;
		Vector3f f = camera.forward();
		Vector3f right = new Vector3f(f).cross(0, 1, 0);
		if (right.lengthSquared() < 1e-6f) right.set(1, 0, 0);
		right.normalize();
		Vector3f up = new Vector3f(right).cross(f).normalize();
		// The half-angle is widened by 10 percent, and only the eight box corners plus the centre
		// are tested. A box that spans the view with all nine points outside therefore counts as
		// hidden, unlike vanilla's frustum test of the whole box.
		double tanV = Math.tan(Math.toRadians(fov) / 2) * 1.1;
		double tanH = tanV * mc.m_91268_().width() / (double) mc.m_91268_().height();
		for (int i = 0; i < 9; i++) {
			double px = (i == 8 ? (box.f_82288_ + box.f_82291_) / 2 : (i & 1) == 0 ? box.f_82288_ : box.f_82291_) - c.f_82479_;
			double py = (i == 8 ? (box.f_82289_ + box.f_82292_) / 2 : (i & 2) == 0 ? box.f_82289_ : box.f_82292_) - c.f_82480_;
			double pz = (i == 8 ? (box.f_82290_ + box.f_82293_) / 2 : (i & 4) == 0 ? box.f_82290_ : box.f_82293_) - c.f_82481_;
			double vz = px * f.x + py * f.y + pz * f.z;
			if (vz <= 0.05) continue;
			double vx = px * right.x + py * right.y + pz * right.z;
			double vy = px * up.x + py * up.y + pz * up.z;
			if (Math.abs(vx) <= vz * tanH && Math.abs(vy) <= vz * tanV) return true;
		}
		return false;
	}

	private static double lerp(float t, double a, double b) {
		return a + (b - a) * t;
	}

	public static String describe(Entity e) {
		return String.format(Locale.ROOT, "%s #%d at %.2f %.2f %.2f", typeName(e.m_6095_()), e.m_19879_(), e.m_20185_(),
				e.m_20186_(), e.m_20189_());
	}

	/** What the client drew in its last frame (the /frame command). */
	public static List<String> frameReport() {
		return lastFrame;
	}
}
