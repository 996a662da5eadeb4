/*
 * Prints compiler diagnostics to standard error. reportError counts each error and shows the
 * token's line and column, the declaration helpers pass their messages through it, and warnings
 * show only a line number.
 */
package app.report;

import traductor.Token;

/**
 * Writes errors and warnings to standard error with their position. Only errors are counted.
 */
public class ErrorReporter
{
    /**
     * Static, so the count spans the whole run until errorCount reads it.
     */
    private static int errors = 0;

    public static void reportError(String message, Token token)
    {
        errors++;
        System.err.println("ERROR (" + token.beginLine + "," + token.beginColumn + "): " + message);
    }

    public static void reportDeclarationError(Token token)
    {
        reportError("'" + token.image + "' ya está declarado o es una palabra reservada", token);
    }

    public static void reportUndeclared(Token token)
    {
        reportError("'" + token.image + "' no está declarado", token);
    }

    public static void reportWarning(String message, int line)
    {
        System.err.println("AVISO (" + line + "): " + message);
    }

    public static int errorCount()
    {
        return errors;
    }
}
