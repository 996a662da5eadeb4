/*
 * Maps each token kind to its printed form, indexed by kind. The lexer strips the quotes from
 * entries 11 to 55 to recognise keywords and symbols, so the order of the entries fixes each
 * kind's number.
 */
package traductor;

/**
 * The printable image of each token kind, indexed by kind. Kinds 1-7 and 57-61 are never
 * produced by the TokenManager.
 */
public interface ParserConstants {

    /**
     * Quoted entries are literal text and angle-bracketed ones name token classes, so index 56 is
     * <IDENTIFIER>.
     */
    String[] tokenImage = {
        "<EOF>", "<unused>", "<unused>", "<unused>", "<unused>", "<unused>", "<unused>", "<unused>",
        "<INTEGER_LITERAL>", "<CHARACTER_LITERAL>", "<STRING_LITERAL>",
        "\"begin\"", "\"integer\"", "\"boolean\"", "\"end\"", "\"false\"", "\"function\"", "\"get\"",
        "\"character\"", "\"is\"", "\"if\"", "\"else\"", "\"then\"", "\"while\"", "\"do\"", "\"not\"",
        "\":=\"", "\"procedure\"", "\"put\"", "\"put_line\"", "\"skip_line\"", "\"val\"", "\"return\"",
        "\"true\"", "\"ref\"", "\";\"", "\",\"", "\"int2char\"", "\"char2int\"", "\"+\"", "\"-\"", "\"*\"",
        "\"div\"", "\"mod\"", "\"and\"", "\"or\"", "\">\"", "\"<\"", "\"=\"", "\">=\"", "\"<=\"", "\"/=\"",
        "\"(\"", "\")\"", "\"[\"", "\"]\"", "<IDENTIFIER>",
        "<unused>", "<unused>", "<unused>", "<unused>", "<unused>",
    };
}
