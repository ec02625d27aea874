// Stand-in for Minecraft 1.20.1 (host for the imposter mod), written from the mod's callers.
package net.minecraft.world.level;

import java.util.List;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.LevelData;
import net.minecraft.world.phys.AABB;

/** Read and write access to a world and its entities. */
public interface LevelAccessor extends LevelReader {
    /**
     * Extends LevelReader directly here. Minecraft's LevelAccessor reaches it through a common
     * accessor interface that also brings entity lookup and block writing.
     */
    LevelData m_6106_();
    MinecraftServer m_7654_();
    boolean m_7731_(BlockPos pos, BlockState state, int flags);
    boolean m_46961_(BlockPos pos, boolean drop);
    boolean m_46953_(BlockPos pos, boolean drop, Entity breaker);
    boolean m_7967_(Entity entity);
    void m_5594_(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch);
    void m_7106_(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz);
    <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter);
    <T extends Entity> List<T> m_45976_(Class<T> type, AABB box);
    List<Entity> m_6249_(Entity except, AABB box, Predicate<? super Entity> filter);
    List<? extends Player> m_6907_();
    Player m_45930_(Entity from, double maxDistance);
}
