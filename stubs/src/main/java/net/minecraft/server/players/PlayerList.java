// Stand-in for Minecraft 1.20.1 (host for the imposter mod), written from the mod's callers.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/** The players online; joining puts a player into its level, leaving takes it out. */
public class PlayerList {
    private final List<ServerPlayer> players = new ArrayList<>();

    public List<ServerPlayer> m_11314_() { return players; }
    public int m_11309_() { return players.size(); }

    public void join(ServerPlayer player) {
        players.add(player);
        player.m_9236_().m_7967_(player);
    }

    public void leave(ServerPlayer player) {
        players.remove(player);
        ((ServerLevel) player.m_9236_()).removeEntity(player);
    }
}
