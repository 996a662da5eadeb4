/*
 * A symbol for a procedure: the constructor fixes kind PROCEDURE and pass class NONE, and stores
 * its parameters.
 */
package app.types;

import java.util.ArrayList;

public class ProcedureSymbol extends Symbol
{
    // The formal parameters, in order.
    public ArrayList params;

    public ProcedureSymbol(String name, ArrayList params)
    {
        super(name, SymbolType.PROCEDURE, ParClass.NONE);
        this.params = params;
    }
}
