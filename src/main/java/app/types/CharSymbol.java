/*
 * A Symbol whose type is fixed to SymbolType.CHAR, with parClass defaulting to NONE in the
 * one-argument constructor. copy and clone both delegate to Symbol.copy, and toString prints a
 * parenthesised comma-separated tuple.
 */
package app.types;

@SuppressWarnings("unchecked")
public final class CharSymbol extends Symbol implements Cloneable
{
    private char ch;

	public CharSymbol(String name)
	{
		super(name, SymbolType.CHAR, ParClass.NONE);
        // ch starts as the null character. Because it is private and never reassigned, toString
        // always prints that character in the dimExt slot.
        this.ch = '\0';
	}

    public CharSymbol(String name, ParClass parClass)
    {
        super(name, SymbolType.CHAR, parClass);
        this.ch = '\0';
    }

	@Override
	public final Symbol copy()
	{
    	return super.copy();
	}

	@Override
	public final Object clone()
	{
		return this.copy();
	}

	@Override
	public final String toString()
	{
		return "(" + this.name + "," +          //name
                     this.valInt +  "," +       //nivel
                     this.ch + "," +            //dimExt
                     this.parClass + "," +      //parClass
                     this.valBool +             //usada
                     ")";    
	}
}
