// Stand-in for Minecraft 1.20.1 (host for the imposter mod), written from the mod's callers.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;

/** Draws the HUD layer of a frame into the frame's GUI buffers. */
public class GuiGraphics {
	private final PoseStack pose = new PoseStack();
	private final MultiBufferSource.BufferSource buffers;
	private int flushes;

	public GuiGraphics(MultiBufferSource.BufferSource buffers) {
		this.buffers = buffers;
	}

	public PoseStack m_280168_() {
		return pose;
	}

	public MultiBufferSource.BufferSource m_280091_() {
		return buffers;
	}

	public void m_280262_() {
		flushes++;
	}

	public int flushes() {
		return flushes;
	}
}
