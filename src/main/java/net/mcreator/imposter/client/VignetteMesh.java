/*
 * Builds a full-screen vignette as a 32 by 18 grid of single-colour quads whose alpha rises from
 * zero near the centre up to the strength at the corners. Each cell is sent as four vertices in
 * the order x0y0, x0y1, x1y1, x1y0, so the buffer must take quads.
 */
package net.mcreator.imposter.client;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.util.Mth;

import org.joml.Matrix4f;

public final class VignetteMesh {

	private VignetteMesh() {
	}

	public static void emit(VertexConsumer buffer, Matrix4f matrix, int width, int height,
			float strength, int red, int green, int blue) {
		final int columns = 32;
		final int rows = 18;
		for (int row = 0; row < rows; row++) {
			float y0 = height * row / (float) rows;
			float y1 = height * (row + 1) / (float) rows;
			for (int column = 0; column < columns; column++) {
				float x0 = width * column / (float) columns;
				float x1 = width * (column + 1) / (float) columns;
				addVignetteVertex(buffer, matrix, x0, y0, width, height, strength, red, green, blue);
				addVignetteVertex(buffer, matrix, x0, y1, width, height, strength, red, green, blue);
				addVignetteVertex(buffer, matrix, x1, y1, width, height, strength, red, green, blue);
				addVignetteVertex(buffer, matrix, x1, y0, width, height, strength, red, green, blue);
			}
		}
	}

	private static void addVignetteVertex(VertexConsumer buffer, Matrix4f matrix, float x, float y,
			int width, int height, float strength, int red, int green, int blue) {
		float dx = x / width - 0.5f;
		float dy = y / height - 0.5f;
		// Dividing by about sqrt(0.5) makes a corner, where dx = dy = 0.5, come out at exactly 1.
		float distance = Mth.m_14036_((float) (Math.sqrt(dx * dx + dy * dy) / 0.7071), 0f, 1f);
		// Alpha is zero within distance 0.28 and full from 0.90 on, with a smoothstep between. For
		// example, distance 0.59 gives t 0.5 and smooth 0.5, so a strength of 0.8 gives an alpha
		// of 102.
		float t = Mth.m_14036_((distance - 0.28f) / 0.62f, 0f, 1f);
		float smooth = t * t * (3f - 2f * t);
		int alpha = (int) (smooth * strength * 255);
		buffer.m_252986_(matrix, x, y, 0f).m_6122_(red, green, blue, alpha).m_5752_();
	}
}
