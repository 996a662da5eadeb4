/*
 * Turns the character stream into tokens, one call at a time. readToken skips blanks and comments,
 * then picks a branch from the first character: letter, digit, quote, double quote or symbol. The
 * kind comes from the tokenImage numbering. The stream sits in a static field, so a manager must
 * be constructed before getNextToken, and the last one constructed is the one that is read.
 */
package traductor;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.HashMap;

/**
 * The lexer. Blanks and comments from "--" to the end of the line are skipped; after the end of
 * the input every call returns a kind-0 token.
 */
public class TokenManager implements ParserConstants {
    // Keywords and symbols, kinds 11 to 55, by their text.
    private static final HashMap<String, Integer> fixedKinds = new HashMap<>();
    static {
        // The quotes are stripped from each entry, so kind 26 is stored under := and kind 42 under
        // div.
        for (int kind = 11; kind <= 55; kind++)
            fixedKinds.put(tokenImage[kind].substring(1, tokenImage[kind].length() - 1), kind);
    }

    private static CharStream input;

    public TokenManager(CharStream stream) {
        input = stream;
    }

    public static Token getNextToken() {
        try {
            return readToken();
        } catch (IOException e) {
            // Read failures surface unchecked, so callers need not declare IOException.
            throw new UncheckedIOException(e);
        }
    }

    private static Token readToken() throws IOException {
        Token t = new Token();
        int c;
        while (true) {
            // The position is taken before each read, so after skipped blanks it is the position
            // of the token's first character.
            t.beginLine = input.line;
            t.beginColumn = input.column;
            c = input.read();
            // A lone '-' falls through as a symbol; only "--" starts a comment, and the newline
            // that ends it is left for the blank-skipping loop.
            if (c == '-' && input.peek() == '-') {
                while (input.peek() != '\n' && input.peek() != -1) input.read();
            } else if (!Character.isWhitespace(c)) {
                break;
            }
        }
        if (c == -1) {
            t.kind = 0;
            t.image = "";
            return t;
        }
        StringBuilder image = new StringBuilder().append((char) c);
        if (Character.isLetter(c)) {
            while (Character.isLetterOrDigit(input.peek()) || input.peek() == '_') image.append((char) input.read());
            // A word not in the table is an identifier, kind 56, as "total" is; "while" gets 23.
            t.kind = fixedKinds.getOrDefault(image.toString(), 56);
        } else if (Character.isDigit(c)) {
            while (Character.isDigit(input.peek())) image.append((char) input.read());
            t.kind = 8;
        } else if (c == '\'') {
            // One character between quotes; the image keeps the quotes.
            if (input.peek() == '\n' || input.peek() == -1) throw unexpected(t, c);
            image.append((char) input.read());
            if (input.peek() != '\'') throw unexpected(t, c);
            image.append((char) input.read());
            t.kind = 9;
        } else if (c == '"') {
            // A string ends on its line; the image keeps the quotes.
            while (input.peek() != '"') {
                if (input.peek() == '\n' || input.peek() == -1) throw unexpected(t, c);
                image.append((char) input.read());
            }
            image.append((char) input.read());
            t.kind = 10;
        } else {
            // Longest match for two-character symbols: '>' followed by '=' becomes ">=" (49). ':'
            // alone is not in the table, so it fails unless '=' follows.
            if (input.peek() == '=' && fixedKinds.containsKey(image + "=")) image.append((char) input.read());
            Integer kind = fixedKinds.get(image.toString());
            if (kind == null) throw unexpected(t, c);
            t.kind = kind;
        }
        t.image = image.toString();
        return t;
    }

    private static LexicalException unexpected(Token t, int c) {
        return new LexicalException("carácter '" + (char) c + "' inesperado en la línea " + t.beginLine + ", columna " + t.beginColumn);
    }
}
