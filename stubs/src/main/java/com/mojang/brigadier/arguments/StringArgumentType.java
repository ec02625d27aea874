// Stand-in for Brigadier (host for the imposter mod), written from the mod's callers.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;

/** The rest of the line as one string (the host's own commands read their words from it). */
public class StringArgumentType implements ArgumentType<String> {
    private StringArgumentType() { }

    public static StringArgumentType greedyString() { return new StringArgumentType(); }

    public static String getString(CommandContext<?> context, String name) { return context.getArgument(name, String.class); }

    @Override public String parse(StringReader reader) {
        String s = reader.getRemaining();
        reader.setCursor(reader.getString().length());
        return s;
    }
}
