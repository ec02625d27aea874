/*
 * Forwards all its arguments unchanged to SceneRigRenderer.player and adds no logic of its own, so
 * callers can target this class while the drawing stays in SceneRigRenderer.
 */
package net.mcreator.imposter.client;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;

/** Delegates player scene rendering to {@link SceneRigRenderer}. */
public final class PlayerSceneModelRenderer {
    private PlayerSceneModelRenderer() {}

    public static void render(
            AbstractClientPlayer player,
            PlayerRenderer renderer,
            PoseStack pose,
            MultiBufferSource buffers,
            int packedLight,
            float partialTick,
            boolean firstPerson
    ) {
        SceneRigRenderer.player(player, renderer, pose, buffers, packedLight, partialTick, firstPerson);
    }
}
