// Stand-in host (imposter mod): reads the SNBT compound that /summon takes, written from that command's use.
package standin;

import java.util.regex.Pattern;

import net.minecraft.nbt.ByteTag;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.LongTag;
import net.minecraft.nbt.ShortTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;

/**
 * SNBT text to tags: compounds, lists, quoted or plain strings, numbers with their type suffix
 * (b, s, l, f, d; a plain decimal is a double) and true/false as bytes. A plain word that is no
 * number is a string.
 */
final class Snbt {
    private static final Pattern INTEGER = Pattern.compile("[-+]?(?:0|[1-9][0-9]*)[bslBSL]?");
    private static final Pattern DECIMAL = Pattern.compile("[-+]?(?:[0-9]+[.]?|[0-9]*[.][0-9]+)(?:e[-+]?[0-9]+)?[fdFD]?", Pattern.CASE_INSENSITIVE);

    private static final String PLAIN = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz_-.+";

    private final String text;
    private int at;

    private Snbt(String text) { this.text = text; }

    static CompoundTag parseCompound(String text) {
        Snbt p = new Snbt(text);
        p.expect('{');
        CompoundTag tag = p.compound();
        p.skip();
        if (p.at < text.length()) throw p.error("Unexpected trailing data");
        return tag;
    }

    private CompoundTag compound() {
        CompoundTag tag = new CompoundTag();
        if (peek() == '}') { at++; return tag; }
        do {
            String key = peek() == '"' || peek() == '\'' ? quoted() : plain();
            if (key.isEmpty()) throw error("Expected key");
            expect(':');
            tag.m_128365_(key, value());
        } while (next(',', '}') == ',');
        return tag;
    }

    private Tag value() {
        char c = peek();
        if (c == '{') { at++; return compound(); }
        // Typed arrays such as [B;1b,2b] or [I;1,2] are not handled: "B" is read as a string and
        // the ';' then fails the separator check, unlike the game, which parses them as byte, int
        // or long arrays.
        if (c == '[') {
            at++;
            ListTag list = new ListTag();
            if (peek() == ']') { at++; return list; }
            do {
                try {
                    list.add(value());
                } catch (UnsupportedOperationException e) {
                    throw error("Can't insert a different tag type into a list");
                }
            } while (next(',', ']') == ',');
            return list;
        }
        if (c == '"' || c == '\'') return StringTag.m_129297_(quoted());
        String word = plain();
        if (word.isEmpty()) throw error("Expected value");
        return number(word);
    }

    private static Tag number(String word) {
        try {
            char suffix = Character.toLowerCase(word.charAt(word.length() - 1));
            String digits = Character.isDigit(suffix) || suffix == '.' ? word : word.substring(0, word.length() - 1);
            if (INTEGER.matcher(word).matches()) return switch (suffix) {
                case 'b' -> ByteTag.m_128266_(Byte.parseByte(digits));
                case 's' -> ShortTag.m_129258_(Short.parseShort(digits));
                case 'l' -> LongTag.m_128882_(Long.parseLong(digits));
                default -> IntTag.m_128679_(Integer.parseInt(digits));
            };
            if (DECIMAL.matcher(word).matches() && (suffix == 'f' || suffix == 'd' || word.contains(".")))
                return suffix == 'f' ? FloatTag.m_128566_(Float.parseFloat(digits)) : DoubleTag.m_128500_(Double.parseDouble(digits));
        } catch (NumberFormatException ignored) {
            // Out of range: kept as a string, as the game does.
        }
        if (word.equalsIgnoreCase("true") || word.equalsIgnoreCase("false"))
            return ByteTag.m_128266_((byte) (word.equalsIgnoreCase("true") ? 1 : 0));
        return StringTag.m_129297_(word);
    }

    private String quoted() {
        char quote = text.charAt(at++);
        StringBuilder b = new StringBuilder();
        while (at < text.length()) {
            char c = text.charAt(at++);
            if (c == quote) return b.toString();
            if (c == '\\') {
                if (at >= text.length()) break;
                c = text.charAt(at++);
                if (c != '\\' && c != quote) throw error("Invalid escape sequence '\\" + c + "' in quoted string");
            }
            b.append(c);
        }
        throw error("Unclosed quoted string");
    }

    private String plain() {
        int start = at;
        while (at < text.length() && PLAIN.indexOf(text.charAt(at)) >= 0) at++;
        return text.substring(start, at);
    }

    private char next(char more, char end) {
        char c = peek();
        if (c != more && c != end) throw error("Expected '" + more + "' or '" + end + "'");
        at++;
        return c;
    }

    private void expect(char c) {
        if (peek() != c) throw error("Expected '" + c + "'");
        at++;
    }

    private char peek() {
        skip();
        return at < text.length() ? text.charAt(at) : 0;
    }

    private void skip() {
        while (at < text.length() && Character.isWhitespace(text.charAt(at))) at++;
    }

    /**
     * The game's parser throws Brigadier's CommandSyntaxException, whose message quotes only a few
     * characters before the cursor. This one throws IllegalArgumentException carrying the whole
     * text up to the cursor.
     */
    private IllegalArgumentException error(String message) {
        return new IllegalArgumentException(message + " at position " + at + ": " + text.substring(0, Math.min(at, text.length())) + "<--[HERE]");
    }
}
