package net.mcreator.imposter.procedures;

import java.util.List;

import net.mcreator.imposter.ai.ImposterAIState;
import net.mcreator.imposter.ai.PreAttackType;
import net.mcreator.imposter.ai.SpPhase;
import net.mcreator.imposter.configuration.ImpostermodConfiguration;
import net.mcreator.imposter.entity.ImposterEntity;
import net.mcreator.imposter.init.ImposterModEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Server-side ambush. A player mining straight ahead in a one-wide, two-high tunnel may get an
 * imposter spawned inside the wall in front, which then digs toward them.
 */
@Mod.EventBusSubscriber(modid = "imposter")
public final class TunnelAmbush {
    /**
     * Lowest priority, so cancellations made by other handlers are already visible to the
     * isCanceled check.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void mining(PlayerInteractEvent.LeftClickBlock event) {
        if (event.isCanceled() || event.getAction() != PlayerInteractEvent.LeftClickBlock.Action.START
                || !(event.getEntity() instanceof ServerPlayer player) || player.m_7500_() || player.m_5833_())
            return;
        ServerLevel level = player.m_284548_();
        Direction forward = Direction.m_122364_(player.m_146908_());
        BlockPos feet = player.m_20183_();
        BlockPos block = event.getPos();
        // Projects the mined block's offset from the feet onto forward's two components. For
        // example, components (0, 1) and offset (0, 3) give along 3 and across 0.
        int along =
                (block.m_123341_() - feet.m_123341_()) * forward.m_122429_() + (block.m_123343_() - feet.m_123343_()) * forward.m_122431_();
        int across =
                (block.m_123341_() - feet.m_123341_()) * forward.m_122431_() - (block.m_123343_() - feet.m_123343_()) * forward.m_122429_();
        // Only a solid block 1 to 4 cells straight ahead, at foot or head height, counts, and only
        // while the player stands in a tunnel.
        if (along < 1 || along > 4 || across != 0 || block.m_123342_() < feet.m_123342_() || block.m_123342_() > feet.m_123342_() + 1
                || !solid(level, block) || !isTunnel(level, feet, forward))
            return;
        long now = level.m_46467_();
        CompoundTag data = player.getPersistentData();
        // The mining window and dimension are refreshed on every qualifying hit, before the
        // throttle, so prepare() sees them even when no roll happens.
        data.m_128356_("imposter_tunnel_mining_until", now + 80);
        data.m_128359_("imposter_tunnel_dimension", level.m_46472_().m_135782_().toString());
        if (now < data.m_128454_("imposter_tunnel_next_check"))
            return;
        // At most one chance roll per PRE_ATTACK_CHECK_INTERVAL for each player.
        data.m_128356_("imposter_tunnel_next_check", now
                + ImpostermodConfiguration.PRE_ATTACK_CHECK_INTERVAL.get().intValue());
        if (now < ImposterAIState.get(level).singleplayerSpawnCooldownUntil
                || level.f_46441_.m_188500_() >= ImpostermodConfiguration.PRE_ATTACK_CHANCE.get().doubleValue())
            return;
        // Only one imposter may exist across all dimensions. One found elsewhere aborts; one found
        // here is reused instead of spawning a new one.
        ImposterEntity existing = null;
        for (ServerLevel dimension : level.m_7654_().m_129785_()) {
            List<? extends ImposterEntity> imposters =
                    dimension.m_143280_(ImposterModEntities.IMPOSTER.get(), Entity::m_6084_);
            if (!imposters.isEmpty()) {
                if (dimension != level)
                    return;
                existing = imposters.get(0);
            }
        }
        if (existing != null) {
            // A reused imposter is switched to the wall pre-attack only if it is bound to this
            // player.
            if (existing.getBehaviorPlayer() == player)
                ImposterCustomSpawnProcedure.beginPreAttack(existing, PreAttackType.WALL);
            return;
        }
        ImposterEntity mob = new ImposterEntity(ImposterModEntities.IMPOSTER.get(), level);
        // Identity is set before prepare() because prepare passes the mob to the break checks and
        // uses it as the breaker.
        mob.setPlayerUuid(player.m_20148_());
        mob.setAssignedPlayerName(player.m_36316_().getName());
        mob.setTargetPlayerUuid(player.m_20148_());
        // On failure the mob is never added to the level and no block has been changed.
        if (!prepare(mob, player))
            return;
        mob.setPreAttackType(PreAttackType.WALL);
        mob.setSpPhase(SpPhase.PRE_ATTACK);
        // Added last, after position, pre-attack type and phase are set.
        level.m_7967_(mob);
    }

    /**
     * Places mob inside the wall four cells ahead of the player and clears a two-high pocket for
     * it. Returns false without touching blocks if any check fails.
     */
    public static boolean prepare(ImposterEntity mob, ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        // Rejects when the mining window set by mining() has lapsed or the player is now in
        // another dimension.
        if (!ImpostermodConfiguration.IMPOSTER_ACTIVE_DIGGING_ENABLED.get().booleanValue()
                || player.getPersistentData().m_128454_("imposter_tunnel_mining_until") < level.m_46467_()
                || !level.m_46472_().m_135782_().toString().equals(player.getPersistentData().m_128461_("imposter_tunnel_dimension")))
            return false;
        Direction forward = Direction.m_122364_(player.m_146908_());
        BlockPos feet = player.m_20183_();
        BlockPos destination = feet.m_5484_(forward, 4);
        // Both the destination and the cell above it must be solid, so the mob starts hidden in
        // the wall.
        if (!isTunnel(level, feet, forward) || !solid(level, destination) || !solid(level, destination.m_7494_()))
            return false;
        for (int step = 1; step <= 4; step++) {
            BlockPos p = feet.m_5484_(forward, step);
            if (!level.m_46805_(p) || !level.m_6857_().m_61937_(p)
                    || !level.m_8055_(p.m_7495_()).m_60783_(level, p.m_7495_(), Direction.UP))
                return false;
            for (BlockPos body: new BlockPos[] {p, p.m_7494_()}) {
                BlockState state = level.m_8055_(body);
                // && binds tighter than ||, so isSafeToBreakFrom is consulted only when the second
                // check fails.
                if (!state.m_60819_().m_76178_() || !state.m_60795_()
                        && !MiningProcedure.isSafeToBreakFrom(mob, level, body, Vec3.m_82539_(destination)))
                    return false;
            }
        }
        Vec3 position = Vec3.m_82539_(destination);
        AABB box = new AABB(position.f_82479_ - 0.3D, position.f_82480_, position.f_82481_ - 0.3D, position.f_82479_ + 0.3D, position.f_82480_ + 1.8D,
                position.f_82481_ + 0.3D);
        if (!level.m_6249_(mob, box, Entity::m_6084_).isEmpty())
            return false;
        // Blocks are broken only after every check above has passed.
        level.m_46953_(destination, false, mob);
        level.m_46953_(destination.m_7494_(), false, mob);
        mob.m_7678_(position.f_82479_, position.f_82480_, position.f_82481_, player.m_146908_() + 180, 0);
        mob.getPersistentData().m_128379_("pre_attack_position_ready", true);
        mob.getPersistentData().m_128356_("tunnel_started", level.m_46467_());
        // Example: feet at along 0 and destination at 4. next_cell starts at 3 and digging stops
        // at 0, the player's feet when the ambush was set up.
        mob.getPersistentData().m_128356_("tunnel_target", feet.m_121878_());
        // The stored direction points from the destination back toward the player.
        mob.getPersistentData().m_128405_("tunnel_direction", forward.m_122424_().m_122416_());
        mob.getPersistentData().m_128356_("tunnel_next_cell", destination.m_121945_(forward.m_122424_()).m_121878_());
        mob.m_21573_().m_26573_();
        return true;
    }

    /**
     * Advances the tunnel one cell at a time toward tunnel_target; it makes progress only when
     * called repeatedly.
     */
    public static void dig(ImposterEntity mob) {
        if (!(mob.m_9236_() instanceof ServerLevel level) || !ImpostermodConfiguration.IMPOSTER_ACTIVE_DIGGING_ENABLED.get().booleanValue())
            return;
        BlockPos next = BlockPos.m_122022_(mob.getPersistentData().m_128454_("tunnel_next_cell"));
        Direction direction = Direction.m_122407_(mob.getPersistentData().m_128451_("tunnel_direction"));
        Vec3 target = Vec3.m_82539_(next);
        // The head cell is checked before the foot cell, and the mob does not move while either is
        // blocked.
        for (BlockPos obstacle: new BlockPos[] {next.m_7494_(), next}) {
            if (level.m_46859_(obstacle))
                continue;
            // Breaking is tried only when f_19797_ is a multiple of 10. A block failing
            // isSafeToBreak stalls the tunnel for good.
            if (mob.f_19797_ % 10 == 0 && MiningProcedure.isSafeToBreak(mob, level, obstacle)) {
                mob.m_6674_(InteractionHand.MAIN_HAND);
                level.m_46953_(obstacle, true, mob);
            }
            return;
        }
        mob.m_21573_().m_26573_();
        mob.m_21566_().m_6849_(target.f_82479_, target.f_82480_, target.f_82481_, 1.0D);
        // The cursor stops at tunnel_target, so from then on the mob keeps moving toward that
        // cell.
        if (mob.m_20183_().equals(next) && !next.equals(
                BlockPos.m_122022_(mob.getPersistentData().m_128454_("tunnel_target"))))
            mob.getPersistentData().m_128356_("tunnel_next_cell", next.m_121945_(direction).m_121878_());
    }

    /**
     * True when the cell above the head and the side cells on both sides, at foot and head height,
     * are all solid: a 1x2 corridor.
     */
    private static boolean isTunnel(ServerLevel level, BlockPos feet, Direction forward) {
        Direction side = forward.m_122427_();
        return solid(level, feet.m_6630_(2)) && solid(level, feet.m_121945_(side))
                && solid(level, feet.m_121945_(side).m_7494_()) && solid(level, feet.m_121945_(side.m_122424_()))
                && solid(level, feet.m_121945_(side.m_122424_()).m_7494_());
    }

    private static boolean solid(ServerLevel level, BlockPos pos) {
        // An unloaded position never counts as solid.
        return level.m_46805_(pos) && level.m_8055_(pos).m_60838_(level, pos);
    }
}
