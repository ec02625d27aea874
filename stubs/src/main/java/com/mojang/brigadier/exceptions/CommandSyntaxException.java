// Stand-in for Brigadier (host for the imposter mod), written from the mod's callers.
package com.mojang.brigadier.exceptions;

/** A command failed to parse or to run; the message is shown to the command's source. */
public class CommandSyntaxException extends Exception {
    private final String message, input;
    private final int cursor;

    public CommandSyntaxException(String message) { this(message, null, -1); }
    public CommandSyntaxException(String message, String input, int cursor) {
        super(message, null, false, false);
        this.message = message; this.input = input; this.cursor = cursor;
    }

    @Override public String getMessage() { return message; }
    public int getCursor() { return cursor; }

    /** Up to 10 characters before the cursor, marked "...text<--[HERE]"; null without input. */
    public String getContext() {
        if (input == null || cursor < 0) return null;
        int c = Math.min(input.length(), cursor);
        return (c > 10 ? "..." : "") + input.substring(Math.max(0, c - 10), c) + "<--[HERE]";
    }
}
