// Stand-in for Minecraft 1.20.1 (host for the imposter mod), written from the mod's callers.
package net.minecraft.client.renderer;

/** The frame's buffers; the host points the buffer source at the frame recorder. */
public class RenderBuffers {
	private final MultiBufferSource.BufferSource bufferSource;

	public RenderBuffers(MultiBufferSource.BufferSource bufferSource) {
		this.bufferSource = bufferSource;
	}

	public MultiBufferSource.BufferSource m_110104_() {
		return bufferSource;
	}
}
