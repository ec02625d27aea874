// Stand-in for Minecraft 1.20.1 (host for the imposter mod), written from the mod's callers.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.resources.sounds.TickableSoundInstance;

/** Plays nothing audible: every start and stop is logged as a [sound] line; tickable sounds are ticked. */
public class SoundManager {
	private final List<SoundInstance> playing = new ArrayList<>();

	public void m_120367_(SoundInstance sound) {
		if (sound instanceof TickableSoundInstance t && t.m_7801_()) return;
		playing.add(sound);
		System.out.println(String.format(Locale.ROOT, "[sound] client %s %s volume %.2f pitch %.2f%s%s",
				sound.location(), sound.source().m_12676_(), sound.volume(), sound.pitch(),
				sound.looping() ? " looping" : "", sound.attenuation() == SoundInstance.Attenuation.NONE ? ""
						: String.format(Locale.ROOT, " at %.1f %.1f %.1f", sound.x(), sound.y(), sound.z())));
		if (!(sound instanceof TickableSoundInstance)) playing.remove(sound);
	}

	public void m_120399_(SoundInstance sound) {
		if (playing.remove(sound)) System.out.println("[sound] client " + sound.location() + " stopped");
	}

	/** Host: one client tick of the tickable sounds; ones that stopped themselves are dropped. */
	public void tick() {
		for (SoundInstance sound : new ArrayList<>(playing)) {
			if (sound instanceof TickableSoundInstance t) {
				t.m_7788_();
				if (t.m_7801_()) {
					playing.remove(sound);
					System.out.println("[sound] client " + sound.location() + " stopped (finished)");
				}
			}
		}
	}

	public void stopAll() {
		for (SoundInstance sound : new ArrayList<>(playing)) m_120399_(sound);
	}

	public List<SoundInstance> playing() {
		return List.copyOf(playing);
	}
}
