// Stand-in for Minecraft 1.20.1 (host for the imposter mod), written from the mod's callers.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Goals by priority (lower number first). Each tick: running goals that can no longer continue
 * stop; then each idle goal whose flags are free (or held by a lower-priority interruptable goal)
 * and that can start is started, taking its flags; then running goals tick.
 */
public class GoalSelector {
	private final List<Entry> goals = new ArrayList<>();
	private final Map<Goal.Flag, Entry> locks = new EnumMap<>(Goal.Flag.class);

	public void m_25352_(int priority, Goal goal) {
		int i = 0;
		while (i < goals.size() && goals.get(i).priority <= priority) i++;
		goals.add(i, new Entry(priority, goal));
	}

	public void removeGoal(Goal goal) {
		goals.removeIf(e -> {
			if (e.goal != goal) return false;
			if (e.running) stop(e);
			return true;
		});
	}

	public List<Goal> runningGoals() {
		List<Goal> out = new ArrayList<>();
		for (Entry e : goals) if (e.running) out.add(e.goal);
		return out;
	}

	private void stop(Entry e) {
		e.running = false;
		e.goal.m_8041_();
		locks.values().removeIf(x -> x == e);
	}

	public void tick() {
		for (Entry e : new ArrayList<>(goals)) if (e.running && !e.goal.m_8045_()) stop(e);
		for (Entry e : new ArrayList<>(goals)) {
			if (e.running || !canTakeFlags(e) || !e.goal.m_8036_()) continue;
			for (Goal.Flag f : e.goal.getFlags()) {
				Entry holder = locks.get(f);
				if (holder != null && holder.running) stop(holder);
				locks.put(f, e);
			}
			e.running = true;
			e.goal.m_8056_();
		}
		for (Entry e : new ArrayList<>(goals)) if (e.running) e.goal.m_8037_();
	}

	private boolean canTakeFlags(Entry e) {
		for (Goal.Flag f : e.goal.getFlags()) {
			Entry holder = locks.get(f);
			if (holder != null && holder.running && (holder.priority <= e.priority || !holder.goal.isInterruptable())) return false;
		}
		return true;
	}

	private static final class Entry {
		final int priority;
		final Goal goal;
		boolean running;

		Entry(int priority, Goal goal) { this.priority = priority; this.goal = goal; }
	}
}
