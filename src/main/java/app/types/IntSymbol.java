/*
 * A Symbol whose type is fixed to SymbolType.INT, with parClass defaulting to NONE in the
 * one-argument constructor. copy and clone both delegate to Symbol.copy.
 */
package app.types;

@SuppressWarnings("unchecked")
public final class IntSymbol extends Symbol implements Cloneable
{
	private int num;

	public IntSymbol(String name)
	{
		super(name, SymbolType.INT, ParClass.NONE);
		this.num = 0;
	}

    public IntSymbol(String name, ParClass parClass)
    {
		super(name, SymbolType.INT, parClass);
		this.num = 0;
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
		// The dimExt slot shows num, which both constructors set to 0 and nothing in this class
		// changes.
		return "(" + this.name + "," +          //name
		   		 this.valInt +  "," +       //nivel
		   		 this.num + "," +           //dimExt
		   		 this.parClass + "," +      //parClass
		   		 this.valBool +             //usada
    	         ")";
	}
}
