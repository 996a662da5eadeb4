/*
 * Builds the syntax-error text from the token found and every expected token sequence, and keeps
 * the last consumed token for callers. Kind 0 is named by its table image rather than its text,
 * which is empty at the end of input.
 */
package traductor;

/**
 * A syntax error. currentToken is the last token consumed; the token found is currentToken.next.
 */
public class ParseException extends Exception {
    public Token currentToken;

    public ParseException() {
    }

    public ParseException(Token currentToken, int[][] expectedTokenSequences, String[] tokenImage) {
        super(message(currentToken.next, expectedTokenSequences, tokenImage));
        this.currentToken = currentToken;
    }

    private static String message(Token found, int[][] expectedTokenSequences, String[] tokenImage) {
        StringBuilder text = new StringBuilder("Se encontró " + (found.kind == 0 ? tokenImage[0] : "\"" + found.image + "\"")
                + " en la línea " + found.beginLine + ", columna " + found.beginColumn + ". Se esperaba:");
        for (int[] sequence : expectedTokenSequences) {
            // Sequences after the first are separated by " | ", so kinds {35} and {26} give ' ";"
            // | ":="'.
            text.append(sequence == expectedTokenSequences[0] ? " " : " | ");
            for (int i = 0; i < sequence.length; i++) text.append(i > 0 ? " " : "").append(tokenImage[sequence[i]]);
        }
        return text.toString();
    }
}
