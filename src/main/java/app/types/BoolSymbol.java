/*
 * A Symbol whose type is fixed to SymbolType.BOOL, with parClass defaulting to NONE in the
 * one-argument constructor. copy and clone both return what Symbol.copy builds, and toString
 * prints a parenthesised comma-separated tuple.
 */
package app.types;

@SuppressWarnings("unchecked")
public final class BoolSymbol extends Symbol implements Cloneable
{
	private boolean flag;

	public BoolSymbol(String name)
	{
		super(name, SymbolType.BOOL, ParClass.NONE);

        this.flag = false;
	}

    public BoolSymbol(String name, ParClass parClass)
    {
        super(name, SymbolType.BOOL, parClass);
        
        this.flag = false;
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
		// The dimExt slot shows the private flag, which both constructors set to false and nothing
		// in this class changes.
		return "(" + this.name + "," +          //name
			   		 this.valInt +  "," +       //nivel
			   		 this.flag + "," +          //dimExt
			   		 this.parClass + "," +      //parClass
                     this.valBool +             //usada
                     ")";	
	}
}
