// Stand-in for Minecraft 1.20.1 (host for the imposter mod), written from the mod's callers.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.function.Consumer;
import java.util.function.Supplier;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/**
 * Who runs a command: name, position, level, permission level, entity (if any). Feedback and
 * failure text goes to the sink (the host's console printer/capture), formatting codes removed.
 */
public class CommandSourceStack {
    private final Consumer<String> sink;
    private final MinecraftServer server;
    private final ServerLevel level;
    private final Vec3 position;
    private final int permission;
    private final String name;
    private final Entity entity;

    public CommandSourceStack(Consumer<String> sink, MinecraftServer server, ServerLevel level, Vec3 position, int permission, String name, Entity entity) {
        this.sink = sink; this.server = server; this.level = level; this.position = position;
        this.permission = permission; this.name = name; this.entity = entity;
    }

    /** The server console: permission 4, at the overworld's spawn point, no entity. */
    public static CommandSourceStack console(MinecraftServer server, Consumer<String> sink) {
        ServerLevel overworld = server.m_129783_();
        return new CommandSourceStack(sink, server, overworld, Vec3.m_82528_(overworld.m_220360_()), 4, "Server", null);
    }

    /** A player running a command itself, at its position, with the given permission level. */
    public static CommandSourceStack player(ServerPlayer player, int permission, Consumer<String> sink) {
        ServerLevel level = (ServerLevel) player.m_9236_();
        return new CommandSourceStack(sink, level.m_7654_(), level, player.m_20182_(), permission, player.m_36316_().getName(), player);
    }

    /** The same source acting as another entity (like "execute as"): its name and entity change, position stays. */
    public CommandSourceStack withEntity(Entity e) {
        String n = e instanceof ServerPlayer p ? p.m_36316_().getName() : e.m_7755_().getString();
        return new CommandSourceStack(sink, server, level, position, permission, n, e);
    }

    public String name() { return name; }

    public boolean m_6761_(int level) { return permission >= level; }
    public Vec3 m_81371_() { return position; }
    public ServerLevel m_81372_() { return level; }
    public MinecraftServer m_81377_() { return server; }
    public Entity m_81373_() { return entity; }

    public ServerPlayer m_81375_() throws CommandSyntaxException {
        if (entity instanceof ServerPlayer p) return p;
        throw new CommandSyntaxException("A player is required to run this command here");
    }

    public void m_288197_(Supplier<Component> message, boolean broadcastToAdmins) { send(message.get()); }
    public void m_81352_(Component message) { send(message); }

    private void send(Component message) { sink.accept(message.getString().replaceAll("\u00a7.", "")); }
}
