package traductor;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

/**
 * The characters of the source, one at a time, with the line and column of the next one.
 */
public class CharStream {
    private final BufferedReader reader;
    private int next = -2; // -2: the next character has not been read yet
    int line, column;

    // A null encoding means the platform's.
    public CharStream(InputStream stream, String encoding, int line, int column) throws UnsupportedEncodingException {
        reader = new BufferedReader(encoding == null ? new InputStreamReader(stream) : new InputStreamReader(stream, encoding));
        this.line = line;
        this.column = column;
    }

    // The next character without consuming it; -1 at the end of the input.
    int peek() throws IOException {
        if (next == -2) next = reader.read();
        return next;
    }

    int read() throws IOException {
        int c = peek();
        next = -2;
        if (c == '\n') {
            line++;
            column = 1;
        } else if (c != -1) {
            column++;
        }
        return c;
    }
}
