/*
 * Helps an imposter follow a player across obstacles. Every 10 ticks it opens nearby fence gates
 * and trapdoors and heads for the ladder closest to the player when their heights differ by more
 * than 2 blocks; every tick while climbing, it pushes up or down toward the player's height.
 */
package net.mcreator.imposter.procedures;

import net.mcreator.imposter.entity.ImposterEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.LadderBlock;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public final class LegacyTraversal {
    public static void tick(ImposterEntity mob, Player player) {
        if (mob.f_19797_ % 10 == 0) {
            BlockPos ladder = null;
            // Scans a 5 by 5 area from one block below to three above the feet.
            for (BlockPos pos : BlockPos.m_121940_(mob.m_20183_().m_7918_(-2, -1, -2), mob.m_20183_().m_7918_(2, 3, 2))) {
                if (!mob.m_9236_().m_46805_(pos)) {
                    continue;
                }
                BlockState state = mob.m_9236_().m_8055_(pos);
                // Only blocks whose centre is within 3 blocks (9 squared) of the mob are handled.
                if (mob.m_20238_(Vec3.m_82512_(pos)) > 9.0D) {
                    continue;
                }
                if (state.m_60734_() instanceof FenceGateBlock && !state.m_61143_(FenceGateBlock.f_53341_)) {
                    mob.m_9236_().m_7731_(pos, state.m_61124_(FenceGateBlock.f_53341_, true), 3);
                }
                // One specific trapdoor block is left closed.
                if (state.m_60734_() instanceof TrapDoorBlock && !state.m_60713_(Blocks.f_50376_) && !state.m_61143_(TrapDoorBlock.f_57514_)) {
                    mob.m_9236_().m_7731_(pos, state.m_61124_(TrapDoorBlock.f_57514_, true), 3);
                }
                // m_7949_ keeps a copy because the area iterator reuses one mutable position.
                if (state.m_60734_() instanceof LadderBlock && (ladder == null || pos.m_123331_(player.m_20183_()) < ladder.m_123331_(player.m_20183_()))) {
                    ladder = pos.m_7949_();
                }
            }
            if (ladder != null && Math.abs(player.m_20186_() - mob.m_20186_()) > 2.0D) {
                // Walks to the ladder column's centre at speed 0.8.
                mob.m_21573_().m_26519_(ladder.m_123341_() + 0.5D, ladder.m_123342_(), ladder.m_123343_() + 0.5D, 0.8D);
            }
        }
        // copySign gives +0.15 when the player is higher and -0.15 when lower, e.g. a player 5
        // blocks up makes the mob climb.
        if (mob.m_6147_() && Math.abs(player.m_20186_() - mob.m_20186_()) > 1.5D) {
            Vec3 velocity = mob.m_20184_();
            mob.m_20334_(velocity.f_82479_, Math.copySign(0.15D, player.m_20186_() - mob.m_20186_()), velocity.f_82481_);
        }
    }
}
