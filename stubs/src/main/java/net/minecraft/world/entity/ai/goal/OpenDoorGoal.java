// Stand-in for Minecraft 1.20.1 (host for the imposter mod), written from the mod's callers.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;

/** Opens a wooden door in the mob's way along its path; closes it again once passed (if asked to). */
public class OpenDoorGoal extends Goal {
	private final Mob mob;
	private final boolean closeDoor;
	private BlockPos doorPos;
	private int forgetTime;

	public OpenDoorGoal(Mob mob, boolean closeDoor) { this.mob = mob; this.closeDoor = closeDoor; }

	@Override
	public boolean m_8036_() {
		if (!mob.m_20096_() || mob.m_21573_().isDone()) return false;
		doorPos = mob.m_21573_().doorAhead(2.25);
		return doorPos != null;
	}

	@Override public boolean m_8045_() { return closeDoor && forgetTime > 0; }

	@Override
	public void m_8056_() {
		forgetTime = 20;
		setOpen(true);
	}

	@Override public void m_8037_() { forgetTime--; }

	@Override
	public void m_8041_() { if (closeDoor) setOpen(false); }

	private void setOpen(boolean open) {
		BlockState s = mob.m_9236_().m_8055_(doorPos);
		if (s.m_60734_() instanceof DoorBlock door && DoorBlock.isWoodenDoor(s)) door.setOpen(mob.m_9236_(), s, doorPos, open);
	}
}
