// Stand-in for Brigadier (host for the imposter mod), written from the mod's callers.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Holds the command tree; parses a line against it (literals before arguments, backtracking) and runs it. */
public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        // After a merge this returns the node already in the tree, while Brigadier returns the
        // newly built node.
        return (LiteralCommandNode<S>) root.getChild(node.getName());
    }

    /** Parses and runs the line as the source; returns the command's result. */
    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        Map<String, Object> args = new HashMap<>();
        CommandSyntaxException[] best = new CommandSyntaxException[1];
        CommandNode<S> end = parse(root, reader, source, args, best);
        if (end == null) {
            // The furthest error is thrown even when several children failed, while Brigadier
            // throws a child's own error only when exactly one failed and otherwise a generic
            // unknown command or argument error.
            if (best[0] != null) throw best[0];
            throw reader.error("Unknown or incomplete command, see below for error");
        }
        return end.getCommand().run(new CommandContext<>(source, args));
    }

    /** The node with a command that the rest of the line ends on, or null (best[0] gets the furthest error). */
    private CommandNode<S> parse(CommandNode<S> node, StringReader reader, S source, Map<String, Object> args, CommandSyntaxException[] best) {
        List<CommandNode<S>> candidates = new ArrayList<>();
        for (CommandNode<S> c : node.getChildren()) {
            if (c instanceof LiteralCommandNode<S> lit && lit.matches(reader)) { candidates.clear(); candidates.add(c); break; }
            if (!(c instanceof LiteralCommandNode)) candidates.add(c);
        }
        int start = reader.getCursor();
        for (CommandNode<S> child : candidates) {
            if (!child.canUse(source)) continue;
            reader.setCursor(start);
            try {
                Object value = child.parse(reader);
                if (reader.canRead() && reader.peek() != ' ') throw reader.error("Expected whitespace to end one argument, but found trailing data");
                Map<String, Object> childArgs = new HashMap<>(args);
                if (!(child instanceof LiteralCommandNode)) childArgs.put(child.getName(), value);
                if (!reader.canRead()) {
                    if (child.getCommand() != null) { args.putAll(childArgs); return child; }
                    remember(best, reader.error("Unknown or incomplete command, see below for error"));
                    continue;
                }
                reader.skip();
                CommandNode<S> end = parse(child, reader, source, childArgs, best);
                if (end != null) { args.putAll(childArgs); return end; }
            } catch (CommandSyntaxException e) {
                remember(best, e);
            }
        }
        if (candidates.stream().noneMatch(c -> c.canUse(source))) {
            reader.setCursor(start);
            remember(best, reader.error(start == 0 ? "Unknown or incomplete command, see below for error" : "Incorrect argument for command"));
        }
        return null;
    }

    private static void remember(CommandSyntaxException[] best, CommandSyntaxException e) {
        if (best[0] == null || e.getCursor() >= best[0].getCursor()) best[0] = e;
    }
}
