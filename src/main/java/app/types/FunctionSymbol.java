/*
 * A symbol for a function: the constructor fixes kind FUNCTION and pass class NONE, and stores
 * parameters and return type.
 */
package app.types;

import java.util.ArrayList;

public class FunctionSymbol extends Symbol
{
    // The formal parameters, in order.
    public ArrayList params;
    public SymbolType returnType;

    public FunctionSymbol(String name, ArrayList params, SymbolType returnType)
    {
        super(name, SymbolType.FUNCTION, ParClass.NONE);
        this.params = params;
        this.returnType = returnType;
    }
}
