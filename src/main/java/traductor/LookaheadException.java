package traductor;

/**
 * Thrown by jj_scan_token to end a lookahead that has matched all its tokens.
 */
public class LookaheadException extends RuntimeException {
}
