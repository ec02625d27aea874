// Stand-in for Minecraft 1.20.1 (host for the imposter mod), written from the mod's callers.
package net.minecraft.client.renderer;

import java.util.function.Function;

import com.mojang.blaze3d.vertex.VertexConsumer;

/** Hands out one vertex consumer per render type. */
public interface MultiBufferSource {
	VertexConsumer m_6299_(RenderType type);

	/** The batching source of a frame; in the host it forwards to the frame recorder. */
	class BufferSource implements MultiBufferSource {
		private final Function<RenderType, VertexConsumer> sink;

		public BufferSource(Function<RenderType, VertexConsumer> sink) {
			this.sink = sink;
		}

		@Override
		public VertexConsumer m_6299_(RenderType type) {
			return sink.apply(type);
		}
	}
}
