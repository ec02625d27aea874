// Stand-in for Minecraft 1.20.1 (host for the imposter mod), written from the mod's callers.
package com.mojang.blaze3d.platform;

/** The game window: 854x480 pixels at GUI scale 2 (there is no real window in the host). */
public final class Window {
	private final int width, height, guiScale;

	public Window(int width, int height, int guiScale) {
		this.width = width;
		this.height = height;
		this.guiScale = guiScale;
	}

	public int m_85445_() {
		return width / guiScale;
	}

	public int m_85446_() {
		return height / guiScale;
	}

	public int width() {
		return width;
	}

	public int height() {
		return height;
	}
}
