// Stand-in host for the imposter mod (Forge networking, in-process), written from the mod's callers.
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;

/**
 * Messages from the server to players' clients. The only client in this JVM is the integrated
 * one; a message reaches it when its target includes the player it plays as. Messages wait here
 * until the host delivers them, on the game thread before the client tick.
 */
public final class Network {
    private record Pending(UUID player, Runnable handle) {}

    private static final List<Pending> pending = new ArrayList<>();

    private Network() {}

    public static FriendlyByteBuf newBuffer() {
        return new FriendlyByteBuf();
    }

    public static synchronized void toClient(ServerPlayer player, Runnable handle) {
        pending.add(new Pending(player.m_20148_(), handle));
    }

    /** Hands the waiting messages to the integrated client (dropped for players with no client here). */
    public static void deliverToClient() {
        List<Pending> batch;
        synchronized (Network.class) {
            if (pending.isEmpty())
                return;
            batch = new ArrayList<>(pending);
            pending.clear();
        }
        Minecraft mc = Minecraft.m_91087_();
        UUID local = mc == null || mc.f_91074_ == null ? null : mc.f_91074_.m_20148_();
        for (Pending p : batch)
            if (p.player.equals(local))
                p.handle.run();
    }

    public static synchronized void clear() {
        pending.clear();
    }
}
