/*
 * Projectile that an ImposterEntity fires at a player in order to yank that player toward itself.
 * launch sets the owner, start point and velocity. Each server tick the hook despawns unless its
 * owner is alive, in the ATTACK phase, and the rod is enabled in the config. It also despawns once
 * it is more than 40 ticks old. On its first non-miss hit it pulls the struck player and is
 * removed. Spawn data carries the owner's id so that the client can resolve the owner through
 * getOwnerEntity.
 */
package net.mcreator.imposter.entity;

import net.mcreator.imposter.ai.SpPhase;
import net.mcreator.imposter.configuration.ImpostermodConfiguration;
import net.mcreator.imposter.cutscene.ImposterSceneServerRuntime;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.entity.IEntityAdditionalSpawnData;
import net.minecraftforge.network.NetworkHooks;

public final class ImposterFishingHook extends Projectile implements IEntityAdditionalSpawnData {
    /**
     * Stays -1 when there is no owner; on the client it is filled only by readSpawnData.
     */
    private int clientOwnerId = -1;

    public ImposterFishingHook(EntityType<? extends ImposterFishingHook> type, Level level) {
        super(type, level);
    }

    @Override
    protected void m_8097_() {
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }

    public LivingEntity getOwnerEntity() {
        if (m_19749_() instanceof LivingEntity owner) {
            return owner;
        }
        // On the client the owner is only known by the id sent with the spawn data
        return m_9236_().m_6815_(clientOwnerId) instanceof LivingEntity clientOwner ? clientOwner : null;
    }

    @Override
    public void writeSpawnData(FriendlyByteBuf buffer) {
        // Must match readSpawnData, which reads back exactly one int.
        buffer.writeInt(m_19749_() == null ? -1 : m_19749_().m_19879_());
    }

    @Override
    public void readSpawnData(FriendlyByteBuf buffer) {
        clientOwnerId = buffer.readInt();
    }

    public void launch(ImposterEntity owner, Player target) {
        m_5602_(owner);
        // The hook starts 0.1 blocks below the owner's eye position.
        m_146884_(owner.m_146892_().m_82520_(0.0D, -0.1D, 0.0D));
        Vec3 direction = target.m_20191_().m_82399_().m_82546_(m_20182_()).m_82541_();
        // The direction is a unit vector to the target's box centre, scaled to 1.5 with 0.2 added
        // upward. For a target due east this gives a velocity of (1.5, 0.2, 0).
        m_20256_(direction.m_82490_(1.5D).m_82520_(0.0D, 0.2D, 0.0D));
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Hit tests and despawn checks run only on the server, while the client simply
        // extrapolates the motion.
        if (!m_9236_().f_46443_) {
            if (!(m_19749_() instanceof ImposterEntity owner)
                    || !owner.m_6084_()
                    || owner.getSpPhase() != SpPhase.ATTACK
                    || f_19797_ > 40
                    || !ImpostermodConfiguration.CAN_USE_FISHING_ROD.get()) {
                m_146870_();
                return;
            }

            // Hits are filtered by the m_5603_ override, so only the owner's current target can be
            // struck.
            HitResult hit = ProjectileUtil.m_278158_(this, this::m_5603_);
            if (hit.m_6662_() != HitResult.Type.MISS) {
                if (hit instanceof EntityHitResult entityHit
                        && entityHit.m_82443_() instanceof Player player
                        && !ImposterSceneServerRuntime.isHeld(player)) {
                    Vec3 pull = owner.m_20182_().m_82546_(player.m_20182_()).m_82541_()
                            .m_82490_(ImpostermodConfiguration.FISHING_ROD_PULL_STRENGTH.get());
                    player.m_20256_(pull.m_82520_(0.0D, 0.3D, 0.0D));
                    player.f_19864_ = true;
                    m_5496_(SoundEvents.f_11939_, 1.0F, 1.0F);
                }
                // Any non-miss hit consumes the hook, including a block hit or a player who is
                // held.
                m_146870_();
                return;
            }
        }

        // Motion is integrated by hand, with no drag and 0.03 of downward speed added each tick.
        m_146884_(m_20182_().m_82549_(m_20184_()));
        m_20256_(m_20184_().m_82520_(0.0D, -0.03D, 0.0D));
    }

    @Override
    protected boolean m_5603_(Entity entity) {
        // Only a living player who is not in creative or spectator mode and is the owner's current
        // target counts as hittable.
        return super.m_5603_(entity)
                && entity instanceof Player player
                && player.m_6084_()
                && !player.m_7500_()
                && !player.m_5833_()
                && m_19749_() instanceof ImposterEntity owner
                && owner.m_5448_() == player;
    }
}
