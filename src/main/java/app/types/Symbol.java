package app.types;

/**
 * A name in the symbol table. The table sets level when the symbol is inserted.
 */
public abstract class Symbol implements Cloneable
{
    public String name;
    public SymbolType type;
    public ParClass parClass;
    public int level;

    public int valInt;
    public boolean valBool;

    public Symbol(String name, SymbolType type, ParClass parClass)
    {
        this.name = name;
        this.type = type;
        this.parClass = parClass;
    }

    public Symbol copy()
    {
        try {
            return (Symbol)super.clone();
        } catch (CloneNotSupportedException ex) {
            // Not reached: Symbol implements Cloneable.
            throw new AssertionError(ex);
        }
    }
}
