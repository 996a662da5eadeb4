/*
 * The kind of a symbol, from scalar types to subprograms.
 */
package app.types;

public enum SymbolType
{
    UNDEFINED, INT, CHAR, BOOL, STRING, ARRAY, PROCEDURE, FUNCTION
}
