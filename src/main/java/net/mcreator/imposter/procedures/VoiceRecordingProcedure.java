package net.mcreator.imposter.procedures;

import de.maxhenkel.voicechat.api.ForgeVoicechatPlugin;
import de.maxhenkel.voicechat.api.VoicechatApi;
import de.maxhenkel.voicechat.api.VoicechatConnection;
import de.maxhenkel.voicechat.api.VoicechatPlugin;
import de.maxhenkel.voicechat.api.VoicechatServerApi;
import de.maxhenkel.voicechat.api.audiochannel.AudioPlayer;
import de.maxhenkel.voicechat.api.audiochannel.EntityAudioChannel;
import de.maxhenkel.voicechat.api.events.EventRegistration;
import de.maxhenkel.voicechat.api.events.MicrophonePacketEvent;
import de.maxhenkel.voicechat.api.events.VoicechatServerStartedEvent;
import de.maxhenkel.voicechat.api.events.VoicechatServerStoppedEvent;
import de.maxhenkel.voicechat.api.opus.OpusDecoder;
import de.maxhenkel.voicechat.api.opus.OpusEncoder;
import de.maxhenkel.voicechat.api.packets.MicrophonePacket;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.mcreator.imposter.data.GlobalVoiceStorage;
import net.mcreator.imposter.entity.CutoutEntity;
import net.mcreator.imposter.entity.ImposterEntity;
import net.mcreator.imposter.voice.LofiAudioFilter;
import net.mcreator.imposter.voice.PlayerVoiceFolderStorage;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Keeps per-player Opus frames from the microphone and replays them through entity-bound audio
 * channels.
 */
@ForgeVoicechatPlugin
@Mod.EventBusSubscriber
public class VoiceRecordingProcedure implements VoicechatPlugin {
	// ====== Состояние ======
	// Поле обновляется из обработчиков событий голосового чата, поэтому volatile.
	private static volatile VoicechatServerApi serverApi;

	// UUID игрока -> список Opus-фреймов
	private static final Map<UUID, List<byte[]>> recordedVoiceData = new ConcurrentHashMap<>();
	// UUID игроков, которых мы сейчас записываем
	private static final Set<UUID> activeRecordings = ConcurrentHashMap.newKeySet();
	// UUID источника звука -> активный AudioPlayer
	private static final Map<UUID, AudioPlayer> activePlayers = new ConcurrentHashMap<>();

	// ====== Плагин ======
	@Override
	public String getPluginId() {
		return "imposter_voice";
	}

	@Override
	public void initialize(VoicechatApi api) {
		if (api instanceof VoicechatServerApi sApi) {
			// Stays null for a non-server API until VoicechatServerStartedEvent sets it.
			serverApi = sApi;
		}
		System.out.println("🎤 [VOICE] Plugin initialized");
	}

	@Override
	public void registerEvents(EventRegistration registration) {
		// MicrophonePacketEvent — Opus-пакет от игрока
		registration.registerEvent(MicrophonePacketEvent.class, this::onMicrophonePacket);

		// Ловим старт/стоп сервера чтобы обновлять serverApi
		registration.registerEvent(VoicechatServerStartedEvent.class, event -> serverApi = event.getVoicechat());
		// Playbacks are stopped before the buffers are cleared, and the API reference is dropped
		// along with them.
		registration.registerEvent(VoicechatServerStoppedEvent.class, event -> {
            // Останавливаем всё при выключении
            for (UUID uuid : new ArrayList<>(activePlayers.keySet())) {
                stopPlayback(uuid);
            }
            serverApi = null;
            activeRecordings.clear();
            recordedVoiceData.clear();
        });
	}

	// ====== Запись ======
	private void onMicrophonePacket(MicrophonePacketEvent event) {
		VoicechatConnection connection = event.getSenderConnection();
		if (connection == null)
			return;

		UUID playerUUID = connection.getPlayer().getUuid();
		// Only players added to activeRecordings by startRecording are captured.
		if (!activeRecordings.contains(playerUUID))
			return;

		MicrophonePacket packet = event.getPacket();
		byte[] opusFrame = packet.getOpusEncodedData();

		// Пропускаем пустые фреймы.
		if (opusFrame == null || opusFrame.length == 0)
			return;

		List<byte[]> buffer = recordedVoiceData.computeIfAbsent(playerUUID,
				k -> Collections.synchronizedList(new ArrayList<>()));
		// The synchronized list makes only single calls atomic. The size check, remove and add
		// must hold the lock together, as must the copy in copyFrames.
		synchronized (buffer) {
			// Защита от переполнения: 1500 фреймов ≈ 30 сек при 50fps
			if (buffer.size() >= 1500) {
				// Drops the oldest frame, so the buffer keeps at most the latest 1500.
				buffer.remove(0);
			}
			// The buffer holds its own copy of each frame.
			buffer.add(opusFrame.clone());

			int size = buffer.size();
			// Logs on the first frame and on every 100th.
			if (size == 1 || size % 100 == 0) {
				System.out.println("[VOICE] Captured " + size + " Opus frames from " + playerUUID);
			}
		}
	}

	// ====== Управление записью ======
	public static void startRecording(UUID playerUUID) {
		// Calling this while already recording does nothing, so the current buffer is kept.
		// Otherwise any earlier live frames are replaced by an empty buffer.
		if (activeRecordings.contains(playerUUID))
			return;
		recordedVoiceData.put(playerUUID, Collections.synchronizedList(new ArrayList<>()));
		activeRecordings.add(playerUUID);
		System.out.println("▶️ [VOICE] Started recording " + playerUUID);
	}

	public static void stopRecording(UUID playerUUID) {
		// The buffer is kept, so frames can still be saved or played after stopping.
		activeRecordings.remove(playerUUID);
		System.out.println("⏹️ [VOICE] Stopped recording " + playerUUID + " (" + getRecordingSize(playerUUID) + " packets)");
	}

	// A player's voice is recorded while the player is connected and kept in its folder on leaving.
	@SubscribeEvent
	public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
		startRecording(event.getEntity().m_20148_());
	}

	@SubscribeEvent
	public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
		stopRecording(event.getEntity().m_20148_());
		if (event.getEntity().m_9236_() instanceof ServerLevel level)
			saveRecordingsToPlayer(level, event.getEntity().m_20148_());
	}

	public static int getRecordingSize(UUID playerUUID) {
		List<byte[]> buf = recordedVoiceData.get(playerUUID);
		if (buf == null)
			return 0;
		synchronized (buf) {
			return buf.size();
		}
	}

	/**
	 * Сохраняет записанный голос playerUUID в папку игрока и в глобальное
	 * хранилище с привязкой к импостеру.
	 */
	public static void saveRecordingsToImposter(ImposterEntity imposter, UUID playerUUID) {
		List<byte[]> recordings = recordedVoiceData.get(playerUUID);
		if (recordings == null || recordings.isEmpty()) {
			System.out.println("⚠️ [VOICE] No recordings for player " + playerUUID);
			return;
		}
		Level level = imposter.m_9236_();
		if (level instanceof ServerLevel serverLevel) {
			// Each storage receives its own copy of the frames.
			PlayerVoiceFolderStorage.saveFragments(serverLevel, playerUUID, copyFrames(recordings));

			// Сохраняем в глобальное хранилище
			GlobalVoiceStorage storage = GlobalVoiceStorage.get(serverLevel);
			storage.addFragment(playerUUID, imposter.m_20148_(), copyFrames(recordings));
		}

		System.out.println("💾 [VOICE] Saved " + recordings.size() + " frames from player "
				+ playerUUID + " (recorded by imposter " + imposter.m_20148_() + ")");
	}

	/**
	 * Сохраняет записанный голос playerUUID в папку этого игрока.
	 */
	public static void saveRecordingsToPlayer(ServerLevel level, UUID playerUUID) {
		List<byte[]> recordings = recordedVoiceData.get(playerUUID);
		if (recordings == null || recordings.isEmpty()) {
			return;
		}
		PlayerVoiceFolderStorage.saveFragments(level, playerUUID, copyFrames(recordings));
	}

	// ====== Проверки ======
	public static boolean isRecording(UUID playerUUID) {
		return activeRecordings.contains(playerUUID);
	}

	/** Есть ли уже записанный или сохранённый голос для игрока? */
	public static boolean hasRecordingForPlayer(ServerLevel level, UUID playerUUID) {
		if (playerUUID == null)
			return false;
		// Needs more than 5 live frames (at least 6) or any saved fragment.
		return getRecordingSize(playerUUID) > 5
				|| PlayerVoiceFolderStorage.hasFragments(level, playerUUID);
	}

	private static List<byte[]> copyFrames(List<byte[]> frames) {
		// Copying iterates the list, so it must hold the list's lock.
		synchronized (frames) {
			return new ArrayList<>(frames);
		}
	}

	// ====== Воспроизведение ======
	/**
	 * Проигрывает фрагмент голоса игрока, привязанного к сущности.
	 */
public static void playRecording(ImposterEntity imposter, ServerPlayer nearbyPlayer) {
    playRecordingFromSource(imposter, imposter.getPlayerUuid(), nearbyPlayer);
}

public static void playRecording(CutoutEntity cutout, ServerPlayer nearbyPlayer) {
    playRecordingFromSource(cutout, cutout.getPlayerUuid(), nearbyPlayer);
}

private static void playRecordingFromSource(Entity emitter, UUID sourcePlayerUuid, ServerPlayer nearbyPlayer) {
    if (serverApi == null) return;

    UUID emitterUUID = emitter.m_20148_();
    if (sourcePlayerUuid == null)
			return;

		// An emitter that is already playing is left alone rather than restarted.
		if (activePlayers.containsKey(emitterUUID))
			return;

		Level level = emitter.m_9236_();
		if (!(level instanceof ServerLevel serverLevel))
			return;

		List<byte[]> opusFrames = availableFragment(serverLevel, sourcePlayerUuid);
		if (opusFrames.isEmpty())
			return;

		List<short[]> pcmFrames = decodeOpusToPCM(opusFrames);
		if (pcmFrames.isEmpty())
			return;

    playPCM(emitter, pcmFrames);

		// nearbyPlayer is used only in this log line.
		System.out.println("🔊 [VOICE] Playing voice of " + sourcePlayerUuid
				+ " near " +nearbyPlayer.m_5446_().getString());
	}

	/**
	 * Декодирует переданные Opus-фреймы в PCM и проигрывает их.
	 */
	public static void playFragment(ImposterEntity imposter, ServerPlayer nearbyPlayer, List<byte[]> opusFrames) {
		if (serverApi == null) {
			System.out.println("⚠️ [VOICE] ServerApi not ready");
			return;
		}

		UUID imposterUUID = imposter.m_20148_();

		// Stop the previous playback before decoding
		AudioPlayer old = activePlayers.remove(imposterUUID);
		if (old != null) {
			old.stopPlaying();
			System.out.println("⏹️ [VOICE] Stopped previous playback for " + imposterUUID);
		}

		// The previous player was already stopped above, even if decoding yields nothing.
		List<short[]> pcmFrames = decodeOpusToPCM(opusFrames);
		if (pcmFrames.isEmpty()) {
			System.out.println("⚠️ [VOICE] Decode returned empty PCM");
			return;
		}

    playPCM(imposter, pcmFrames);
		System.out.println("🔊 [VOICE] CMD playFragment: " + pcmFrames.size()
				+ " frames for " + imposterUUID);
	}

	private static List<byte[]> availableFragment(ServerLevel level, UUID source) {
		List<byte[]> frames = PlayerVoiceFolderStorage.getRandomFragment(level, source);
		if (frames.isEmpty()) {
			List<byte[]> live = recordedVoiceData.get(source);
			if (live != null) {
				frames = copyFrames(live);
				// With no saved fragment, falls back to the last 300 live frames, about 6 s at the
				// 50 fps assumed above.
				if (frames.size() > 300) {
					frames = new ArrayList<>(frames.subList(frames.size() - 300, frames.size()));
				}
			}
		}
		return frames;
	}

	public static void playJumpscare(CutoutEntity cutout) {
		if (serverApi == null || cutout.getPlayerUuid() == null
				|| !(cutout.m_9236_() instanceof ServerLevel level))
			return;
		// Plays the loudest window of up to 50 frames from the available fragment.
		List<short[]> frames = decodeOpusToPCM(availableFragment(level, cutout.getPlayerUuid()));
		if (frames.isEmpty())
			return;
		// With fewer than 50 frames the window is the whole list and best stays 0.
		int length = Math.min(50, frames.size());
		int best = 0;
		double energy = 0;
		double bestEnergy = -1;
		double[] energies = new double[frames.size()];
		for (int index = 0; index < frames.size(); index++) {
			for (short sample : frames.get(index)) energies[index] += sample * sample;
			// Sliding sum: adds the new frame's energy and subtracts the frame leaving the window.
			energy += energies[index];
			if (index >= length) energy -= energies[index - length];
			// Windows are compared only once full, so best + length never exceeds frames.size().
			if (index >= length - 1 && energy > bestEnergy) {
				bestEnergy = energy;
				best = index - length + 1;
			}
		}
		// Any current playback by this cutout is stopped first.
		stopPlayback(cutout.m_20148_());
		playPCM(cutout, new ArrayList<>(frames.subList(best, best + length)));
	}

	/** Создаёт 3D аудиоканал и запускает воспроизведение PCM. */
	private static void playPCM(Entity emitter, List<short[]> pcmFrames) {
		// Read once into a local because the stop event can set the field to null at any time.
		VoicechatServerApi api = serverApi;
		if (api == null)
			return;
		UUID emitterUUID = emitter.m_20148_();

		EntityAudioChannel channel = api.createEntityAudioChannel(UUID.randomUUID(), api.fromEntity(emitter));
		if (channel == null)
			return;

		// Дистанция слышимости 32 блока
		channel.setDistance(32.0f);

		Iterator<short[]> frames = LofiAudioFilter.apply(pcmFrames).iterator();

		OpusEncoder encoder = api.createEncoder();

		// Frames are pulled lazily from the filtered iterator, which yields null after the last
		// one.
		AudioPlayer player = api.createAudioPlayer(channel, encoder,
				() -> frames.hasNext() ? frames.next() : null);

		player.setOnStopped(() -> {
			// The two-argument remove deletes the entry only if it still points to this player, so
			// a replaced player that stops late cannot remove its successor.
			activePlayers.remove(emitterUUID, player);
			// The encoder lives exactly as long as this player.
			encoder.close();
		});

		// Registered before startPlaying, and any player it replaces is stopped.
		AudioPlayer old = activePlayers.put(emitterUUID, player);
		if (old != null) {
			old.stopPlaying();
		}

		player.startPlaying();
	}

	/**
	 * Расшифровать фрагмент в PCM.
	 */
	public static List<short[]> decodeFragmentToPCM(List<byte[]> opusFrames) {
		return decodeOpusToPCM(opusFrames);
	}

	/** Декодирует список Opus-фреймов в PCM-массивы. Игнорирует сбойные фреймы. */
	static List<short[]> decodeOpusToPCM(List<byte[]> opusFrames) {
		List<short[]> result = new ArrayList<>();
		if (serverApi == null)
			return result;

		// One decoder per call, closed in finally even if the loop throws.
		OpusDecoder decoder = serverApi.createDecoder();
		if (decoder == null)
			return result;

		try {
			for (byte[] frame : opusFrames) {
				if (frame.length == 0)
					continue;
				// A failing frame is skipped and the remaining frames still decode.
				try {
					short[] pcm = decoder.decode(frame);
					if (pcm != null && pcm.length > 0) {
						result.add(pcm);
					}
				} catch (Exception e) {
					// Пропускаем сбойные фреймы — не прерываем весь фрагмент
					System.out.println("⚠️ [VOICE] Skipped corrupt frame: " + e.getMessage());
				}
			}
		} finally {
			decoder.close();
		}

		// The decoded/total count shows how many frames were dropped.
		System.out.println("🔄 [VOICE] Decoded " + result.size()
				+ "/" + opusFrames.size() + " frames");
		return result;
	}

	// ====== Остальное ======
	public static void stopPlayback(UUID emitterUUID) {
		AudioPlayer player = activePlayers.remove(emitterUUID);
		if (player != null) {
			player.stopPlaying();
		}
	}

	public static boolean isPlaying(UUID emitterUUID) {
		return activePlayers.containsKey(emitterUUID);
	}
}
