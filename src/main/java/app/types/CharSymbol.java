package app.types;

@SuppressWarnings("unchecked")
public final class CharSymbol extends Symbol implements Cloneable
{
    /**
     * Starts as the NUL character and is read only by toString, so the dimExt slot prints that
     * character, not a digit.
     */
    private char ch;

	public CharSymbol(String name)
	{
		super(name, SymbolType.CHAR, ParClass.NONE);
        this.ch = '\0';
	}

    public CharSymbol(String name, ParClass parClass)
    {
        super(name, SymbolType.CHAR, parClass);
        this.ch = '\0';
    }

	/**
	 * The cast assumes the inherited copy keeps the runtime class.
	 */
	@Override
	public final Symbol copy()
	{
    	return (CharSymbol)super.copy();
	}

	@Override
	public final Object clone()
	{
		return (CharSymbol)this.copy();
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
