// Stand-in for Minecraft 1.20.1 (host for the imposter mod), written from the mod's callers.
package net.minecraft.client.multiplayer;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The client's view of a level: it reads the server level's blocks (the host shares them, as if every
 * chunk were already received) and holds its own client copies of the entities.
 */
public class ClientLevel extends Level {
	private final Level source;

	public ClientLevel(Level source) {
		super(source.m_46472_(), true, source.m_6106_(), source);
		this.source = source;
	}

	/** Blocks change only on the server; the client sees the change through the shared block store. */
	@Override
	public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
		return false;
	}

	public void addClientEntity(Entity entity) {
		m_7967_(entity);
	}

	public void removeClientEntity(Entity entity) {
		removeEntity(entity);
	}

	@Override
	public String toString() {
		return "ClientLevel[" + source.m_46472_().m_135782_() + "]";
	}
}
