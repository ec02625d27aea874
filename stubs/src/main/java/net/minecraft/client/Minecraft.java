// Stand-in for Minecraft 1.20.1 (host for the imposter mod), written from the mod's callers.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.resources.SkinManager;
import net.minecraft.client.sounds.SoundManager;

/**
 * The integrated client's root object. It exists from first use; the player and level are set by
 * standin.client.IntegratedClient once a player has joined (null before that and after that player left).
 */
public class Minecraft {
	private static Minecraft instance;
	public LocalPlayer f_91074_;
	public ClientLevel f_91073_;
	public final Options f_91066_ = new Options();
	public final GameRenderer f_91063_ = new GameRenderer(new ItemInHandRenderer());
	private final SoundManager soundManager = new SoundManager();
	private final SkinManager skinManager = new SkinManager();
	private final Window window = new Window(854, 480, 2);
	private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
	private RenderBuffers renderBuffers;

	private Minecraft() {
	}

	public static synchronized Minecraft m_91087_() {
		if (instance == null) instance = new Minecraft();
		return instance;
	}

	public SoundManager m_91106_() {
		return soundManager;
	}

	public SkinManager m_91109_() {
		return skinManager;
	}

	public boolean m_91104_() {
		return false;
	}

	public Window m_91268_() {
		return window;
	}

	public EntityRenderDispatcher m_91290_() {
		return entityRenderDispatcher;
	}

	public RenderBuffers m_91269_() {
		return renderBuffers;
	}

	public void setRenderBuffers(RenderBuffers buffers) {
		renderBuffers = buffers;
	}
}
