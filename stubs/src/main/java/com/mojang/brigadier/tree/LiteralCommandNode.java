// Stand-in for Brigadier (host for the imposter mod), written from the mod's callers.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.function.Predicate;

public class LiteralCommandNode<S> extends CommandNode<S> {
    private final String literal;

    public LiteralCommandNode(String literal, Command<S> command, Predicate<S> requirement) { super(command, requirement); this.literal = literal; }

    @Override public String getName() { return literal; }

    /** True when the reader is at this word followed by a space or the end. */
    public boolean matches(StringReader reader) {
        String rest = reader.getRemaining();
        return rest.startsWith(literal) && (rest.length() == literal.length() || rest.charAt(literal.length()) == ' ');
    }

    @Override public Object parse(StringReader reader) throws CommandSyntaxException {
        if (!matches(reader)) throw reader.error("Incorrect literal for command, expected " + literal);
        reader.setCursor(reader.getCursor() + literal.length());
        return literal;
    }
}
