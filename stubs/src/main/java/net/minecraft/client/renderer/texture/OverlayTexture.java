// Stand-in for Minecraft 1.20.1 (host for the imposter mod), written from the mod's callers.
package net.minecraft.client.renderer.texture;

/** Packed overlay coordinates: u is the white flash amount, v is 3 while hurt and 10 otherwise. */
public class OverlayTexture {
	public static final int f_118083_ = pack(0, 10);

	public static int pack(int u, int v) {
		return u | v << 16;
	}
}
