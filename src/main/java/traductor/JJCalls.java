package traductor;

/**
 * A recorded lookahead: where it began (first), its budget (arg) and how far it reached (gen).
 */
final class JJCalls {
    int gen;
    Token first;
    int arg;
    JJCalls next;
}
