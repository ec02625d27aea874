// Stand-in host for the imposter mod: the client's skin table, written from the mod's callers.
package standin.client;

import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import com.mojang.authlib.minecraft.MinecraftProfileTexture;

import net.minecraft.resources.ResourceLocation;

/** Skin of every player that joined (by UUID): a texture named after the player, wide ("default") or slim arms. */
public final class Skins {
	public record Skin(ResourceLocation texture, String model, MinecraftProfileTexture profileTexture) {
	}

	private static final Map<UUID, Skin> SKINS = new ConcurrentHashMap<>();
	public static final ResourceLocation DEFAULT = new ResourceLocation("minecraft", "textures/entity/player/wide/steve.png");

	private Skins() {
	}

	public static void register(UUID uuid, String name, boolean slim) {
		String path = "skins/" + name.toLowerCase(Locale.ROOT);
		String model = slim ? "slim" : "default";
		SKINS.put(uuid, new Skin(new ResourceLocation("minecraft", path), model,
				new MinecraftProfileTexture("standin:" + path, slim ? Map.of("model", "slim") : Map.of())));
	}

	public static Skin get(UUID uuid) {
		return uuid == null ? null : SKINS.get(uuid);
	}
}
