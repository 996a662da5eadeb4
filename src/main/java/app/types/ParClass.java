package app.types;

/**
 * How a symbol is passed: NONE for variables and subprograms, VAL or REF for parameters.
 */
public enum ParClass
{
    NONE, VAL, REF
}
