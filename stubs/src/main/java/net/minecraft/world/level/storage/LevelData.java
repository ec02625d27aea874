// Stand-in for Minecraft 1.20.1 (host for the imposter mod), written from the mod's callers.
package net.minecraft.world.level.storage;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.GameRules;

/** World-wide values kept in level.dat: game time, day time, game rules. */
public class LevelData {
    private long gameTime, dayTime;
    private final GameRules rules = new GameRules();

    public long m_6793_() { return gameTime; }
    public long m_6792_() { return dayTime; }
    public GameRules rules() { return rules; }

    public void setGameTime(long t) { gameTime = t; }
    public void setDayTime(long t) { dayTime = t; }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.m_128356_("Time", gameTime);
        tag.m_128356_("DayTime", dayTime);
        tag.m_128365_("GameRules", rules.save());
        return tag;
    }

    public void load(CompoundTag tag) {
        gameTime = tag.m_128454_("Time");
        dayTime = tag.m_128454_("DayTime");
        rules.load(tag.m_128469_("GameRules"));
    }
}
