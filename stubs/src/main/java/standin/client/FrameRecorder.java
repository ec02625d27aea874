// Stand-in host for the imposter mod: records what a client frame drew, written from the mod's callers.
package standin.client;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;

/**
 * Counts the vertices a frame emits. World draws are grouped by the entity being drawn and render type
 * (with the bounds of the vertices in world coordinates); GUI draws are grouped by render type and colour.
 */
public final class FrameRecorder {
	static final class Tally {
		long vertices;
		double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE, minZ = Double.MAX_VALUE;
		double maxX = -Double.MAX_VALUE, maxY = -Double.MAX_VALUE, maxZ = -Double.MAX_VALUE;
		int maxAlpha = -1;

		void add(double x, double y, double z, int alpha) {
			vertices++;
			minX = Math.min(minX, x);
			minY = Math.min(minY, y);
			minZ = Math.min(minZ, z);
			maxX = Math.max(maxX, x);
			maxY = Math.max(maxY, y);
			maxZ = Math.max(maxZ, z);
			maxAlpha = Math.max(maxAlpha, alpha);
		}
	}

	private static FrameRecorder current;
	private final double originX, originY, originZ;
	private final Map<String, Map<String, Tally>> world = new LinkedHashMap<>();
	private final Map<String, Tally> gui = new LinkedHashMap<>();
	private final Map<String, Long> byType = new LinkedHashMap<>();
	private String label = "world";
	public final MultiBufferSource.BufferSource worldBuffers = new MultiBufferSource.BufferSource(t -> new Sink(t, false));
	public final MultiBufferSource.BufferSource guiBuffers = new MultiBufferSource.BufferSource(t -> new Sink(t, true));

	/** The origin is the camera position: world vertices arrive relative to it. */
	public FrameRecorder(double originX, double originY, double originZ) {
		this.originX = originX;
		this.originY = originY;
		this.originZ = originZ;
		current = this;
	}

	/** Names what is being drawn from now on; returns the previous name for {@link #exit}. */
	public static String enter(String what) {
		if (current == null) return null;
		String previous = current.label;
		current.label = what;
		return previous;
	}

	public static void exit(String previous) {
		if (current != null && previous != null) current.label = previous;
	}

	public static void finish() {
		current = null;
	}

	public List<String> worldLines(String indent) {
		List<String> lines = new ArrayList<>();
		world.forEach((what, types) -> {
			lines.add(indent + what);
			types.forEach((type, t) -> lines.add(String.format(Locale.ROOT,
					"%s  %s: %d vertices, x %.2f..%.2f y %.2f..%.2f z %.2f..%.2f", indent, type, t.vertices, t.minX,
					t.maxX, t.minY, t.maxY, t.minZ, t.maxZ)));
		});
		return lines;
	}

	public List<String> typeLines(String indent) {
		List<String> lines = new ArrayList<>();
		byType.forEach((type, n) -> lines.add(indent + type + ": " + n + " vertices"));
		return lines;
	}

	public List<String> guiLines(String indent) {
		List<String> lines = new ArrayList<>();
		gui.forEach((key, t) -> lines.add(String.format(Locale.ROOT, "%s%s: %d vertices, max alpha %d, x %.0f..%.0f y %.0f..%.0f",
				indent, key, t.vertices, t.maxAlpha, t.minX, t.maxX, t.minY, t.maxY)));
		return lines;
	}

	public long guiVertices() {
		return gui.values().stream().mapToLong(t -> t.vertices).sum();
	}

	private final class Sink implements VertexConsumer {
		private final RenderType type;
		private final boolean isGui;
		private double x, y, z;
		private int r = 255, g = 255, b = 255, a = 255;

		Sink(RenderType type, boolean isGui) {
			this.type = type;
			this.isGui = isGui;
		}

		@Override
		public VertexConsumer m_5483_(double x, double y, double z) {
			this.x = x;
			this.y = y;
			this.z = z;
			return this;
		}

		@Override
		public VertexConsumer m_6122_(int red, int green, int blue, int alpha) {
			r = red;
			g = green;
			b = blue;
			a = alpha;
			return this;
		}

		/**
		 * Texture, overlay, light and normal calls are accepted and dropped here, so only position
		 * and colour reach a tally. A vanilla BufferBuilder instead writes every element into the
		 * vertex data.
		 */
		@Override
		public VertexConsumer m_7421_(float u, float v) {
			return this;
		}

		@Override
		public VertexConsumer m_7122_(int u, int v) {
			return this;
		}

		@Override
		public VertexConsumer m_7120_(int u, int v) {
			return this;
		}

		@Override
		public VertexConsumer m_5601_(float nx, float ny, float nz) {
			return this;
		}

		@Override
		public void m_5752_() {
			String name = type.toString();
			byType.merge((isGui ? "gui " : "") + name, 1L, Long::sum);
			if (isGui) {
				gui.computeIfAbsent(name + " rgb(" + r + "," + g + "," + b + ")", k -> new Tally()).add(x, y, z, a);
			} else {
				world.computeIfAbsent(label, k -> new LinkedHashMap<>()).computeIfAbsent(name, k -> new Tally())
						.add(x + originX, y + originY, z + originZ, a);
			}
			r = g = b = a = 255;
		}
	}
}
