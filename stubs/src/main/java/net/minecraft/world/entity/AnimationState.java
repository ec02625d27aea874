// Stand-in for Minecraft 1.20.1 (host for the imposter mod), written from the mod's callers.
package net.minecraft.world.entity;

/** Start tick of a client animation; -1 when stopped. */
public class AnimationState {
	private long startTick = -1;

	public void start(int tick) { startTick = tick; lastMillis = tick * 50L; accumulatedMillis = 0; }
	public void stop() { startTick = -1; }
	public boolean isStarted() { return startTick >= 0; }
	public long startTick() { return startTick; }

	// Client animation clock (CLIENT): milliseconds played since start, scaled by speed.
	private long lastMillis, accumulatedMillis;
	public void updateTime(float ageInTicks, float speed) {
		if (!isStarted()) return;
		long now = (long) (ageInTicks * 50f);
		accumulatedMillis += (long) ((now - lastMillis) * speed);
		lastMillis = now;
	}
	public long accumulatedMillis() { return accumulatedMillis; }

	public void m_246184_(boolean condition, int tick) {
		if (condition) { if (!isStarted()) start(tick); } else stop();
	}
}
