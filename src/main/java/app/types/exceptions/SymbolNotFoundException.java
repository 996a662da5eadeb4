package app.types.exceptions;

/**
 * Thrown by the symbol table for a name that is not visible, or that cannot be declared.
 */
public class SymbolNotFoundException extends SemanticException
{
    public SymbolNotFoundException(String message)
    {
        super(message);
    }
}
