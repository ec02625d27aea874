// Stand-in for Minecraft 1.20.1 (host for the imposter mod), written from the mod's callers.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.arguments.selector.EntitySelector;
import net.minecraft.server.level.ServerPlayer;

/** A player argument: a name, a UUID or a selector (@p, @s, @r, @a). */
public class EntityArgument implements ArgumentType<EntitySelector> {
    private final boolean single;

    private EntityArgument(boolean single) { this.single = single; }

    public static EntityArgument m_91466_() { return new EntityArgument(true); }

    public static ServerPlayer m_91474_(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        return context.getArgument(name, EntitySelector.class).findSinglePlayer(context.getSource());
    }

    @Override public EntitySelector parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        String token;
        if (reader.canRead() && reader.peek() == '@') {
            reader.skip();
            // Only the four letters p, s, r and a are accepted, and no bracketed options are read
            // after them; Minecraft's selector parser also takes @e and options such as
            // [distance=..5].
            if (!reader.canRead() || "psra".indexOf(reader.peek()) < 0) {
                reader.setCursor(start);
                throw reader.error(reader.canRead(2) ? "Unknown selector type" : "Missing selector type");
            }
            token = "@" + reader.read();
            if (single && token.equals("@a")) {
                reader.setCursor(start);
                throw reader.error("Only one player is allowed, but the provided selector allows more than one");
            }
        } else {
            token = reader.readUnquotedString();
            if (token.isEmpty()) throw reader.error("Invalid name or UUID");
        }
        return new EntitySelector(token);
    }
}
