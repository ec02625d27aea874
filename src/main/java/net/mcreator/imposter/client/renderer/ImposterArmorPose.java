/*
 * Turns the imposter model's bone transforms, or named scene bone matrices, into the offsets,
 * rotations and scales of a humanoid armor model. Each source bone is first flattened into a
 * single matrix, and apply then splits that matrix back into part fields. In both posing paths the
 * headwear part copies the head afterward.
 */
package net.mcreator.imposter.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.Map;

import net.mcreator.imposter.client.model.Modelimposter;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public final class ImposterArmorPose {
	public static Matrix4f flatten(ModelPart parent, ModelPart part) {
		PoseStack pose = new PoseStack();
		// With a null parent only the part's own transform is used, as for the legs, which sit
		// outside Waist.
		if (parent != null)
			parent.m_104299_(pose);
		part.m_104299_(pose);
		return new Matrix4f(pose.m_85850_().m_252922_());
	}

	public static void apply(ModelPart part, Matrix4f transform) {
		Vector3f translation = transform.getTranslation(new Vector3f());
		Vector3f scale = transform.getScale(new Vector3f());
		// Dividing the scale out of the matrix leaves only the rotation axes.
		Matrix4f axes = new Matrix4f(transform).scale(1 / scale.x, 1 / scale.y, 1 / scale.z);
		// Clamping keeps asin defined when rounding pushes the entry just past ±1.
		float y = (float) Math.asin(Math.max(-1, Math.min(1, -axes.m02())));
		float x, z;
		if (Math.abs(Math.cos(y)) > 0.00001D) {
			x = (float) Math.atan2(axes.m12(), axes.m22());
			z = (float) Math.atan2(axes.m01(), axes.m00());
		} else {
			// When cos(y) is near zero, x and z cannot be separated, so all of that rotation goes
			// to x and z is set to 0.
			x = (float) Math.atan2(-axes.m21(), axes.m11());
			z = 0;
		}
		// Matrix translations are multiplied by 16 to return them to the part's offset units.
		part.m_104227_(translation.x * 16, translation.y * 16, translation.z * 16);
		part.m_171327_(x, y, z);
		part.f_233553_ = scale.x;
		part.f_233554_ = scale.y;
		part.f_233555_ = scale.z;
	}

	public static void normal(Modelimposter<?> source, HumanoidModel<?> armor) {
		apply(armor.f_102808_, flatten(source.Waist, source.Head));
		armor.f_102809_.m_104315_(armor.f_102808_);
		apply(armor.f_102810_, flatten(source.Waist, source.Body));
		apply(armor.f_102811_, flatten(source.Waist, source.RightArm));
		apply(armor.f_102812_, flatten(source.Waist, source.LeftArm));
		apply(armor.f_102813_, flatten(null, source.RightLeg));
		apply(armor.f_102814_, flatten(null, source.LeftLeg));
	}

	// Conjugates a scene bone matrix by a flip of the X and Y axes.
	public static Matrix4f sceneTransform(Matrix4f bone) {
		// Flipping on both sides expresses the bone in the armor model's axes. For example, a pure
		// translation of (1,2,3) becomes (-1,-2,3).
		return new Matrix4f().scaling(-1, -1, 1).mul(bone).scale(-1, -1, 1);
	}

	public static void scene(Map<String, Matrix4f> bones, HumanoidModel<?> armor) {
		ModelPart[] parts = new ModelPart[]{ armor.f_102808_, armor.f_102810_, armor.f_102811_,
				armor.f_102812_, armor.f_102813_, armor.f_102814_ };
		String[] names = new String[]{ "Head", "Body", "Right Arm", "Left Arm", "Right Leg", "Left Leg" };
		for (int i = 0; i < parts.length; i++) {
			Matrix4f bone = bones.get(names[i]);
			// If a name is missing from the map, that part keeps whatever pose it had before.
			if (bone != null)
				apply(parts[i], sceneTransform(bone));
		}
		armor.f_102809_.m_104315_(armor.f_102808_);
	}
}
