/*
 * Makes a mob imitate a nearby player's pose, gaze, movement, held item and actions, keeping all
 * of its state in the CompoundTag passed in on each call. mimicPlayerActions is the gated entry
 * point. It needs a living entity, a distance of at most 10 and a mimic_phase of at least 2. It
 * then runs the pose and reaction steps on every call, but runs the look, movement and item steps
 * only once their stored timestamps are old enough. Each throttle compares the caller's gameTime
 * with a value kept under a key such as last_look_mimic, so the same tag must be passed on every
 * call. addNaturalMicroMovements and performLookAround are separate public steps with their own
 * timers, and every random choice here draws from one shared Random.
 */
package net.mcreator.imposter.procedures;

import java.util.Random;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.phys.Vec3;

/**
 * 增強的模仿行為，讓 imposter 更像真實玩家
 */
public class EnhancedMimicryProcedure {
    
    /**
     * Shared by every imposter and every call, so the chance rolls below are not reproducible per
     * entity.
     */
    private static final Random random = new Random();
    
    /**
     * 主要的增強模仿行為方法
     */
    public static void mimicPlayerActions(Entity imposter, Player player, LevelAccessor world, 
                                         long gameTime, CompoundTag data, double distance) {
        // The pattern variable is only needed for the item step, which must set a held item; the
        // other steps accept any Entity.
        if (!(imposter instanceof LivingEntity livingImposter)) {
            return;
        }
        
        // 只在特定距離內才模仿
        if (distance > 10.0) {
            // Distance is supplied by the caller and is not recomputed here, so it must already be
            // measured to this player.
            return;
        }
        
        // 檢查模仿階段
        int mimicPhase = data.m_128451_("mimic_phase");
        // A missing mimic_phase key is read as below 2 here, so a fresh tag disables all mimicry
        // until the phase is raised.
        if (mimicPhase < 2) {
            return; // 階段2之前不進行模仿
        }
        
        // 模仿姿勢
        mimicPlayerPose(imposter, player, data);
        
        // 模仿視線方向
        if (gameTime - data.m_128454_("last_look_mimic") > 15) {
            // Runs only when more than 15 ticks have passed since the stored stamp; a tag with no
            // stamp yet passes at once for any positive gameTime.
            mimicPlayerLook(imposter, player, data, distance);
            data.m_128356_("last_look_mimic", gameTime);
        }
        
        // 模仿移動模式
        if (gameTime - data.m_128454_("last_movement_mimic") > 20) {
            // Throttled to more than 20 ticks, which also sets how fast idle_ticks grows inside
            // the movement step.
            mimicPlayerMovement(imposter, player, world, data);
            data.m_128356_("last_movement_mimic", gameTime);
        }
        
        // 模仿持有物品（有限度）
        if (gameTime - data.m_128454_("last_item_mimic") > 100) {
            // The slowest throttle at more than 100 ticks, so a held item changes at most about
            // every five seconds.
            mimicPlayerItems(livingImposter, player, data);
            data.m_128356_("last_item_mimic", gameTime);
        }
        
        // 反應玩家行為
        reactToPlayerActions(imposter, player, world, gameTime, data);
    }
    
    /**
     * 模仿玩家姿勢
     */
    private static void mimicPlayerPose(Entity imposter, Player player, CompoundTag data) {
        // Pose is checked on every call without a timer; randomness and the crouch delay are what
        // keep it from copying instantly.
        Pose playerPose = player.m_20089_();
        Pose currentPose = imposter.m_20089_();
        
        // 玩家游泳而 imposter 不在水中時不模仿
        if (playerPose == Pose.SWIMMING && !imposter.m_20069_()) {
            return;
        }
        
        // 玩家蹲下時機率性跟隨
        if (playerPose == Pose.CROUCHING && currentPose != Pose.CROUCHING) {
            // The 80% roll is repeated on every call while the player crouches, so crouching
            // almost always follows within a few calls.
            if (random.nextFloat() < 0.8f) {
                imposter.m_20124_(Pose.CROUCHING);
                imposter.m_20260_(true);
                data.m_128379_("is_crouching", true);
                data.m_128356_("crouch_mimic_time", imposter.f_19797_);
            }
        } else if (playerPose == Pose.STANDING && currentPose == Pose.CROUCHING) {
            // 玩家站起後，延遲站起
            if (imposter.f_19797_ - data.m_128454_("crouch_mimic_time") > 10) {
                // Standing waits until f_19797_ is more than 10 past the crouch_mimic_time stamp,
                // giving a short lag behind the player.
                imposter.m_20124_(Pose.STANDING);
                imposter.m_20260_(false);
                data.m_128379_("is_crouching", false);
            }
        }
    }
    
    /**
     * 模仿玩家視線方向
     */
    private static void mimicPlayerLook(Entity imposter, Player player, CompoundTag data, double distance) {
        // 5 格內模仿更精確
        float accuracy = distance < 5.0 ? 0.9f : 0.7f;
        
        // 獲取玩家視線方向
        float playerYaw = player.m_146908_();
        float playerPitch = player.m_146909_();
        
        // 加入微小偏差使其更自然
        float yawOffset = (random.nextFloat() - 0.5f) * (1.0f - accuracy) * 30.0f;
        // The random factor lies in -0.5..0.5, so at accuracy 0.9 yaw varies by ±1.5 and pitch by
        // ±1, and at 0.7 by ±4.5 and ±3.
        float pitchOffset = (random.nextFloat() - 0.5f) * (1.0f - accuracy) * 20.0f;
        
        // 平滑過渡
        float currentYaw = imposter.m_146908_();
        float currentPitch = imposter.m_146909_();
        
        // Targets are the player's own facing plus the offset, so the imposter matches the
        // direction the player looks rather than turning toward the player.
        float targetYaw = playerYaw + yawOffset;
        float targetPitch = playerPitch + pitchOffset;
        
        // 緩慢轉向
        float newYaw = Mth.m_14179_(0.15f, currentYaw, targetYaw);
        // Both axes use factor 0.15 with the current angle first and the target second, so each
        // call moves only part of the way.
        float newPitch = Mth.m_14179_(0.15f, currentPitch, targetPitch);
        
        imposter.m_146922_(newYaw);
        imposter.m_146926_(newPitch);
    }
    
    /**
     * 模仿玩家移動模式
     */
    private static void mimicPlayerMovement(Entity imposter, Player player, LevelAccessor world, CompoundTag data) {
        Vec3 playerMotion = player.m_20184_();
        double playerSpeed = playerMotion.m_165924_();
        
        // 玩家停止移動時，累計待機時間
        if (playerSpeed < 0.01) {
            // The movement flag is cleared on every idle call even if the mob was not following.
            data.m_128379_("is_moving", false);
            // Counts calls, not ticks: with the 20-tick throttle, passing 40 takes 41 idle calls,
            // roughly 14 seconds.
            data.m_128405_("idle_ticks", data.m_128451_("idle_ticks") + 1);
            
            // 長時間待機後，imposter 也停止移動
            if (data.m_128451_("idle_ticks") > 40 && imposter instanceof Mob mob) {
                // Only a Mob has the navigation this step uses, so other entities keep whatever
                // movement they had.
                mob.m_21573_().m_26573_();
            }
        } else {
            // Any detectable player motion resets the idle count, so pausing must be unbroken to
            // trigger the stop.
            data.m_128405_("idle_ticks", 0);
            
            // 玩家移動時，保持一定距離並同步移動
            if (imposter instanceof Mob mob) {
                // Measured fresh here because the distance argument of the entry method is not
                // passed down.
                double distance = imposter.m_20270_(player);
                
                // 只在 3-8 格的距離內跟隨
                if (distance > 3.0 && distance < 8.0) {
                    // 嘗試與玩家平行移動
                    Vec3 sideDirection = playerMotion.m_82524_((float)Math.PI / 2).m_82541_();
                    // The side is chosen again on each call, so the imposter can switch between
                    // the player's left and right every 20 ticks.
                    double offset = random.nextBoolean() ? 3.0 : -3.0;
                    
                    // The sideways unit vector times ±3 gives a point three blocks beside the
                    // player, at the player's height.
                    double targetX = player.m_20185_() + sideDirection.f_82479_ * offset;
                    double targetZ = player.m_20189_() + sideDirection.f_82481_ * offset;
                    
                    // The speed argument is the player's horizontal speed scaled by 0.8, so a
                    // faster player makes the imposter move faster.
                    mob.m_21573_().m_26519_(targetX, player.m_20186_(), targetZ, playerSpeed * 0.8);
                    data.m_128379_("is_moving", true);
                }
            }
        }
    }
    
    /**
     * 模仿玩家持有物品（有限度）
     */
    private static void mimicPlayerItems(LivingEntity imposter, Player player, CompoundTag data) {
        // 只在沒有持刀時才模仿
        if (data.m_128471_("has_knife")) {
            // A has_knife flag blocks item swaps so that whatever it marks is not replaced in the
            // main hand.
            return;
        }
        
        ItemStack playerMainHand = player.m_21205_();
        // Maps the player's item to a mimic item, or to a no-mimic result that the check below
        // rejects.
        ItemStack mimicItem = getMimicItem(playerMainHand);
        
        // 只在有可模仿的物品時才拿起
        if (!mimicItem.m_41619_()) {
            // Only the main hand is set; the off hand is never touched here.
            imposter.m_21008_(InteractionHand.MAIN_HAND, mimicItem);
            // Records the item's string form for later reads of the tag; it is written only when
            // an item was actually given.
            data.m_128359_("current_mimic_item", mimicItem.m_41720_().toString());
        }
    }
    
    /**
     * 決定要模仿的物品（安全選項）
     */
    private static ItemStack getMimicItem(ItemStack playerItem) {
        // 不模仿的物品類型
        if (playerItem.m_41619_()) {
            // An empty input ends the lookup at once with the shared no-mimic result.
            return ItemStack.f_41583_;
        }
        
        // 允許模仿的安全物品
        if (playerItem.m_150930_(Items.f_42390_) || playerItem.m_150930_(Items.f_42385_)) {
            // The first three groups hand back a fixed substitute item instead of the player's
            // own.
            return new ItemStack(Items.f_42427_);
        }
        if (playerItem.m_150930_(Items.f_42391_) || playerItem.m_150930_(Items.f_42386_)) {
            return new ItemStack(Items.f_42428_);
        }
        if (playerItem.m_150930_(Items.f_42389_) || playerItem.m_150930_(Items.f_42384_)) {
            return new ItemStack(Items.f_42426_);
        }
        if (playerItem.m_150930_(Items.f_42406_) || playerItem.m_150930_(Items.f_42410_) || 
            playerItem.m_150930_(Items.f_42580_) || playerItem.m_150930_(Items.f_42486_)) {
            // These listed items are copied, so the imposter gets a separate stack rather than the
            // player's own.
            return playerItem.m_41777_();
        }
        if (playerItem.m_150930_(Items.f_42329_) || playerItem.m_150930_(Items.f_42594_) || 
            playerItem.m_150930_(Items.f_42647_) || playerItem.m_150930_(Items.f_41905_)) {
            return playerItem.m_41777_();
        }
        if (playerItem.m_150930_(Items.f_42000_)) {
            // A fresh single stack of the same item, so stack size and tag data are not copied for
            // this one.
            return new ItemStack(Items.f_42000_);
        }
        
        // 其他物品不模仿
        return ItemStack.f_41583_;
    }
    
    /**
     * 反應玩家的即時行為
     */
    private static void reactToPlayerActions(Entity imposter, Player player, LevelAccessor world, 
                                            long gameTime, CompoundTag data) {
        // 玩家跳躍時，imposter 也可能跳躍
        if (!player.m_20096_() && player.m_20184_().f_82480_ > 0.3) {
            // Needs more than 20 ticks since the last copied jump and the imposter on the ground,
            // so one long jump triggers at most one reply.
            if (gameTime - data.m_128454_("last_jump_react") > 20 && imposter.m_20096_()) {
                if (random.nextFloat() < 0.8f) {
                    // Keeps horizontal velocity and sets only the vertical part to 0.42.
                    imposter.m_20334_(imposter.m_20184_().f_82479_, 0.42, imposter.m_20184_().f_82481_);
                    data.m_128356_("last_jump_react", gameTime);
                }
            }
        }
        
        // 玩家攻擊動作時（揮手）
        if (player.f_20911_ && gameTime - data.m_128454_("last_swing_react") > 30) {
            // The 60% roll is retried on every call while the swing field stays set; the stamp is
            // written only on success.
            if (imposter instanceof LivingEntity living && random.nextFloat() < 0.6f) {
                living.m_6674_(InteractionHand.MAIN_HAND);
                data.m_128356_("last_swing_react", gameTime);
            }
        }
        
        // 玩家奔跑時，imposter 也可能加速
        if (player.m_20142_() && !data.m_128471_("is_sprinting")) {
            // The is_sprinting flag makes the speed change happen once per sprint instead of on
            // every call.
            if (imposter instanceof Mob mob && random.nextFloat() < 0.7f) {
                double distance = imposter.m_20270_(player);
                // Speeds up only between 5 and 15 blocks; outside that range the flag stays false
                // and the roll repeats on later calls.
                if (distance > 5.0 && distance < 15.0) {
                    mob.m_21573_().m_26517_(1.3);
                    data.m_128379_("is_sprinting", true);
                }
            }
        } else if (!player.m_20142_() && data.m_128471_("is_sprinting")) {
            // A non-Mob keeps is_sprinting set, but it could never have set it, since setting also
            // requires a Mob.
            if (imposter instanceof Mob mob) {
                mob.m_21573_().m_26517_(1.0);
                data.m_128379_("is_sprinting", false);
            }
        }
    }
    
    /**
     * 添加自然的微小動作
     */
    public static void addNaturalMicroMovements(Entity imposter, long gameTime, CompoundTag data) {
        // 每隔 30-49 tick 進行一次微小動作
        if (gameTime - data.m_128454_("last_micro_movement") > 30 + random.nextInt(20)) {
            // 輕微調整視線
            float currentYaw = imposter.m_146908_();
            float currentPitch = imposter.m_146909_();
            
            // 微小的視線變化
            float yawChange = (random.nextFloat() - 0.5f) * 10.0f;
            // Yaw shifts by up to ±5 and pitch by up to ±2.5, added directly with no smoothing.
            float pitchChange = (random.nextFloat() - 0.5f) * 5.0f;
            
            // The threshold is rolled again on each call between 30 and 49, so the gaps are
            // uneven.
            imposter.m_146922_(currentYaw + yawChange);
            imposter.m_146926_(currentPitch + pitchChange);
            
            // Stamped only when a movement happens, so calls that fail the threshold never push
            // the next one back.
            data.m_128356_("last_micro_movement", gameTime);
        }
    }
    
    /**
     * 隨機的環顧四周行為
     */
    public static void performLookAround(Entity imposter, long gameTime, CompoundTag data) {
        // A look-around runs over several calls: one call starts it and later calls turn the head
        // until the count ends.
        if (data.m_128471_("is_looking_around")) {
            // 正在環顧
            int lookAroundProgress = data.m_128451_("look_around_progress");
            // After 40 steps the look ends whether or not the target yaw was reached.
            if (lookAroundProgress < 40) {
                // 緩慢轉動頭部
                float targetYaw = data.m_128457_("look_around_target_yaw");
                float currentYaw = imposter.m_146908_();
                // A factor of 0.1 makes this turn slower than the 0.15 used when copying the
                // player's gaze.
                float newYaw = Mth.m_14179_(0.1f, currentYaw, targetYaw);
                
                imposter.m_146922_(newYaw);
                data.m_128405_("look_around_progress", lookAroundProgress + 1);
            } else {
                // 完成環顧
                data.m_128379_("is_looking_around", false);
                // The target yaw is left in the tag, but the next look always writes a new one
                // before reading it.
                data.m_128405_("look_around_progress", 0);
            }
        } else {
            // 隨機觸發環顧
            if (random.nextFloat() < 0.02f && gameTime - data.m_128454_("last_look_around") > 200) { // 10秒後才可能再次環顧
                data.m_128379_("is_looking_around", true);
                
                // 設定目標角度（左右看）
                float currentYaw = imposter.m_146908_();
                // The target lies within ±60 of the current yaw, fixed when the look begins.
                float targetYaw = currentYaw + (random.nextFloat() - 0.5f) * 120.0f;
                // The start stamp means another look needs more than 200 ticks, plus a 2% roll on
                // each call after that.
                data.m_128350_("look_around_target_yaw", targetYaw);
                data.m_128356_("last_look_around", gameTime);
            }
        }
    }
}
