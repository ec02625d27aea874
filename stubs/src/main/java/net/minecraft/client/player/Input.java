// Stand-in for Minecraft 1.20.1 (host for the imposter mod), written from the mod's callers.
package net.minecraft.client.player;

/** The local player's movement keys for this tick (the host presses none). */
public class Input {
	public float f_108566_;
	public float f_108567_;
	public boolean f_108572_;
	public boolean f_108573_;

	public void clear() {
		f_108566_ = f_108567_ = 0f;
		f_108572_ = f_108573_ = false;
	}
}
