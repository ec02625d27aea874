// Stand-in for Minecraft 1.20.1 (host for the imposter mod), written from the mod's callers.
package net.minecraft.commands.arguments.selector;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

/** A parsed player selector, resolved against the server's players when the command runs. */
public class EntitySelector {
    private final String token;

    public EntitySelector(String token) { this.token = token; }

    public List<ServerPlayer> findPlayers(CommandSourceStack source) {
        List<ServerPlayer> all = new ArrayList<>(source.m_81377_().m_6846_().m_11314_());
        Vec3 at = source.m_81371_();
        switch (token) {
            case "@s": return source.m_81373_() instanceof ServerPlayer p ? List.of(p) : List.of();
            case "@a": return all;
            case "@r": return all.isEmpty() ? all : List.of(all.get(source.m_81372_().f_46441_.m_188503_(all.size())));
            case "@p": return all.stream().min(Comparator.comparingDouble(p -> p.m_20275_(at.f_82479_, at.f_82480_, at.f_82481_))).map(List::of).orElse(List.of());
            default:
                UUID id = null;
                try { id = UUID.fromString(token); } catch (IllegalArgumentException ignored) { }
                for (ServerPlayer p : all) {
                    if (p.m_36316_().getName().equalsIgnoreCase(token) || p.m_20148_().equals(id)) return List.of(p);
                }
                return List.of();
        }
    }

    public ServerPlayer findSinglePlayer(CommandSourceStack source) throws CommandSyntaxException {
        List<ServerPlayer> found = findPlayers(source);
        if (found.isEmpty()) throw new CommandSyntaxException("No player was found");
        if (found.size() > 1) throw new CommandSyntaxException("Only one player is allowed, but the provided selector allows more than one");
        return found.get(0);
    }

    @Override public String toString() { return token; }
}
