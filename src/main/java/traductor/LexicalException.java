package traductor;

/**
 * A character that starts no token.
 */
public class LexicalException extends RuntimeException {
    public LexicalException(String message) {
        super(message);
    }
}
