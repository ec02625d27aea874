// Stand-in for Minecraft 1.20.1 (host for the imposter mod), written from the mod's callers.
package net.minecraft.client.model.geom.builders;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.model.geom.ModelPart;

/** Collects boxes for one part; texOffs and mirror apply to the boxes added after them. */
public class CubeListBuilder {
	private final List<Box> boxes = new ArrayList<>();
	private int u, v;
	private boolean mirror;

	public static CubeListBuilder m_171558_() {
		return new CubeListBuilder();
	}

	public CubeListBuilder m_171514_(int u, int v) {
		this.u = u;
		this.v = v;
		return this;
	}

	public CubeListBuilder mirror(boolean mirror) {
		this.mirror = mirror;
		return this;
	}

	public CubeListBuilder m_171488_(float x, float y, float z, float w, float h, float d, CubeDeformation grow) {
		boxes.add(new Box(u, v, x, y, z, w, h, d, grow, mirror));
		return this;
	}

	List<ModelPart.Cube> bake(int texW, int texH) {
		List<ModelPart.Cube> cubes = new ArrayList<>();
		for (Box b : boxes)
			cubes.add(new ModelPart.Cube(b.u, b.v, b.x, b.y, b.z, b.w, b.h, b.d, b.grow.growX, b.grow.growY,
					b.grow.growZ, b.mirror, texW, texH));
		return cubes;
	}

	private record Box(int u, int v, float x, float y, float z, float w, float h, float d, CubeDeformation grow,
			boolean mirror) {
	}
}
