package app.types;

@SuppressWarnings("unchecked")
public final class ArraySymbol extends Symbol implements Cloneable
{
    public int size;
    public SymbolType elemType;
    public int extra;

    /**
     * The symbol type is always ARRAY whatever type holds; size is the last index, and extra, the
     * first, starts at 0.
     */
    public ArraySymbol(String name, int type, int size, SymbolType elemType)
    {
        super(name, SymbolType.ARRAY, ParClass.NONE);

        this.extra = 0;
        this.size = size;
        this.elemType = elemType;
    }

    /**
     * Same as above, but with the given parameter class.
     */
    public ArraySymbol(String name, int type, int size, SymbolType elemType, ParClass parClass)
    {
        super(name, SymbolType.ARRAY, parClass);

        this.extra = 0;
        this.size = size;
        this.elemType = elemType;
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
                     this.extra + "," +         //dimExt
                     this.size + "," +          //size
                     this.elemType + "," +      //elemType
                     this.parClass + "," +      //parClass
                     this.valBool +             //usada
                     ")";    
    }
}
