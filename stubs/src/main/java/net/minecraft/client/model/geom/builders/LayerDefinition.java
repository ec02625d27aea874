// Stand-in for Minecraft 1.20.1 (host for the imposter mod), written from the mod's callers.
package net.minecraft.client.model.geom.builders;

import net.minecraft.client.model.geom.ModelPart;

/** A mesh with its texture size; every bake makes a new part tree. */
public class LayerDefinition {
	private final MeshDefinition mesh;
	private final int texW, texH;

	private LayerDefinition(MeshDefinition mesh, int texW, int texH) {
		this.mesh = mesh;
		this.texW = texW;
		this.texH = texH;
	}

	public static LayerDefinition m_171565_(MeshDefinition mesh, int texW, int texH) {
		return new LayerDefinition(mesh, texW, texH);
	}

	public ModelPart m_171564_() {
		return mesh.m_171576_().bake(texW, texH);
	}
}
