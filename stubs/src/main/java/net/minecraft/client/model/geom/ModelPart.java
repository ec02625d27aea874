// Stand-in for Minecraft 1.20.1 (host for the imposter mod), written from the mod's callers.
package net.minecraft.client.model.geom;

import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.stream.Stream;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/** A posed node of a model: cubes drawn in its own space plus named children. */
public final class ModelPart {
	public float f_104200_, f_104201_, f_104202_;
	public float f_104203_, f_104204_, f_104205_;
	public float f_233553_ = 1f, f_233554_ = 1f, f_233555_ = 1f;
	public boolean f_104207_ = true;
	private final List<Cube> cubes;
	private final Map<String, ModelPart> children;
	private PartPose initialPose = PartPose.f_171404_;

	public ModelPart(List<Cube> cubes, Map<String, ModelPart> children) {
		this.cubes = cubes;
		this.children = children;
	}

	public PartPose m_171308_() {
		return PartPose.offsetAndRotation(f_104200_, f_104201_, f_104202_, f_104203_, f_104204_, f_104205_);
	}

	public void setInitialPose(PartPose pose) {
		initialPose = pose;
	}

	public void m_233569_() {
		m_171322_(initialPose);
	}

	public void m_171322_(PartPose pose) {
		f_104200_ = pose.x;
		f_104201_ = pose.y;
		f_104202_ = pose.z;
		f_104203_ = pose.xRot;
		f_104204_ = pose.yRot;
		f_104205_ = pose.zRot;
		f_233553_ = f_233554_ = f_233555_ = 1f;
	}

	public void m_104315_(ModelPart other) {
		f_233553_ = other.f_233553_;
		f_233554_ = other.f_233554_;
		f_233555_ = other.f_233555_;
		f_104203_ = other.f_104203_;
		f_104204_ = other.f_104204_;
		f_104205_ = other.f_104205_;
		f_104200_ = other.f_104200_;
		f_104201_ = other.f_104201_;
		f_104202_ = other.f_104202_;
	}

	public ModelPart m_171324_(String name) {
		ModelPart part = children.get(name);
		if (part == null) throw new NoSuchElementException("Can't find part " + name);
		return part;
	}

	public boolean hasChild(String name) {
		return children.containsKey(name);
	}

	public void m_104227_(float x, float y, float z) {
		f_104200_ = x;
		f_104201_ = y;
		f_104202_ = z;
	}

	public void m_171327_(float xRot, float yRot, float zRot) {
		f_104203_ = xRot;
		f_104204_ = yRot;
		f_104205_ = zRot;
	}

	/** Animation offsets: position in pixels, rotation in radians, scale as an added amount. */
	public void offsetPos(Vector3f v) {
		f_104200_ += v.x;
		f_104201_ += v.y;
		f_104202_ += v.z;
	}

	public void offsetRotation(Vector3f v) {
		f_104203_ += v.x;
		f_104204_ += v.y;
		f_104205_ += v.z;
	}

	public void m_104301_(PoseStack stack, VertexConsumer consumer, int light, int overlay) {
		m_104306_(stack, consumer, light, overlay, 1f, 1f, 1f, 1f);
	}

	public void m_104306_(PoseStack stack, VertexConsumer consumer, int light, int overlay, float red, float green,
			float blue, float alpha) {
		if (!f_104207_ || cubes.isEmpty() && children.isEmpty()) return;
		stack.m_85836_();
		m_104299_(stack);
		// Cubes are drawn whenever the part is visible. Minecraft's ModelPart also has a skipDraw
		// flag that skips the part's own cubes while its children still draw.
		for (Cube cube : cubes) cube.emit(stack.m_85850_(), consumer, light, overlay, red, green, blue, alpha);
		for (ModelPart child : children.values())
			child.m_104306_(stack, consumer, light, overlay, red, green, blue, alpha);
		stack.m_85849_();
	}

	/** Moves the stack to this part's pivot, then rotates (Z, Y, X) and scales. */
	public void m_104299_(PoseStack stack) {
		stack.m_85837_(f_104200_ / 16f, f_104201_ / 16f, f_104202_ / 16f);
		if (f_104203_ != 0 || f_104204_ != 0 || f_104205_ != 0)
			stack.m_252781_(new Quaternionf().rotationZYX(f_104205_, f_104204_, f_104203_));
		if (f_233553_ != 1 || f_233554_ != 1 || f_233555_ != 1)
			stack.m_85841_(f_233553_, f_233554_, f_233555_);
	}

	public Stream<ModelPart> m_171331_() {
		return Stream.concat(Stream.of(this), children.values().stream().flatMap(ModelPart::m_171331_));
	}

	/** A box with its six faces (4 vertices each), in pixel units, with box-layout texture coordinates. */
	public static final class Cube {
		private final float[][] faces; // 6 faces x (4 corners x (x,y,z,u,v)) + normal
		private final float[][] normals;

		public Cube(int texU, int texV, float x, float y, float z, float w, float h, float d, float growX,
				float growY, float growZ, boolean mirror, float texW, float texH) {
			float x0 = x - growX, y0 = y - growY, z0 = z - growZ;
			float x1 = x + w + growX, y1 = y + h + growY, z1 = z + d + growZ;
			if (mirror) {
				float t = x1;
				x1 = x0;
				x0 = t;
			}
			float u0 = texU, u1 = texU + d, u2 = texU + d + w, u3 = texU + d + w + w, u4 = texU + d + w + d,
					u5 = texU + d + w + d + w;
			float v0 = texV, v1 = texV + d, v2 = texV + d + h;
			faces = new float[6][];
			normals = new float[6][];
			// down, up, west, north, east, south
			faces[0] = quad(texW, texH, x1, y0, z1, x0, y0, z1, x0, y0, z0, x1, y0, z0, u2, v0, u3, v1);
			faces[1] = quad(texW, texH, x1, y1, z0, x0, y1, z0, x0, y1, z1, x1, y1, z1, u1, v1, u2, v0);
			faces[2] = quad(texW, texH, x0, y0, z0, x0, y0, z1, x0, y1, z1, x0, y1, z0, u0, v1, u1, v2);
			faces[3] = quad(texW, texH, x1, y0, z0, x0, y0, z0, x0, y1, z0, x1, y1, z0, u1, v1, u2, v2);
			faces[4] = quad(texW, texH, x1, y0, z1, x1, y0, z0, x1, y1, z0, x1, y1, z1, u2, v1, u4, v2);
			faces[5] = quad(texW, texH, x0, y0, z1, x1, y0, z1, x1, y1, z1, x0, y1, z1, u4, v1, u5, v2);
			float s = mirror ? -1 : 1;
			normals[0] = new float[] { 0, -1, 0 };
			normals[1] = new float[] { 0, 1, 0 };
			normals[2] = new float[] { -s, 0, 0 };
			normals[3] = new float[] { 0, 0, -1 };
			normals[4] = new float[] { s, 0, 0 };
			normals[5] = new float[] { 0, 0, 1 };
		}

		private static float[] quad(float tw, float th, float ax, float ay, float az, float bx, float by, float bz,
				float cx, float cy, float cz, float dx, float dy, float dz, float uA, float vA, float uB, float vB) {
			return new float[] { ax, ay, az, uB / tw, vA / th, bx, by, bz, uA / tw, vA / th, cx, cy, cz, uA / tw,
					vB / th, dx, dy, dz, uB / tw, vB / th };
		}

		void emit(PoseStack.Pose pose, VertexConsumer consumer, int light, int overlay, float r, float g, float b,
				float a) {
			Matrix4f matrix = pose.m_252922_();
			Matrix3f normal = pose.m_252943_();
			for (int f = 0; f < 6; f++) {
				float[] q = faces[f];
				float[] n = normals[f];
				for (int i = 0; i < 20; i += 5) {
					consumer.m_252986_(matrix, q[i] / 16f, q[i + 1] / 16f, q[i + 2] / 16f).m_85950_(r, g, b, a)
							.m_7421_(q[i + 3], q[i + 4]).m_86008_(overlay).m_85969_(light)
							.m_252939_(normal, n[0], n[1], n[2]).m_5752_();
				}
			}
		}
	}
}
