/*
 * Unchecked base for semantic errors, so callers need not declare it.
 */
package app.types.exceptions;

public class SemanticException extends RuntimeException
{
    public SemanticException(String message)
    {
        super(message);
    }
}
