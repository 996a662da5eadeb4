/*
 * Holds the attributes of one syntax symbol as a mutable public record: its type and parameter
 * class, code text, the table symbol it refers to, lists, labels, level, flags, and one value slot
 * per literal type. copy and clone both return a shallow field-by-field duplicate, so target,
 * parList and extraList stay shared with the original.
 */
package app.syntax;

import app.types.ParClass;
import app.types.Symbol;
import app.types.SymbolType;

import java.util.ArrayList;

@SuppressWarnings("unchecked")
public final class SymbolInfo implements Cloneable
{
	public SymbolType type;
	public ParClass parClass;
	public String code;

	public Symbol target;

	public ArrayList parList;
	public String label, alias;
	public int nivel;

	public boolean isCompVector;
	public boolean errorSem;	
	public ArrayList extraList;
	
	public boolean isConst;

	//Instancia de cada tipo
	public int valInt;
	public char valChar;
	public boolean valBool;
	public String valString;

	/**
	 * Starts each field at a neutral value: UNDEFINED type, NONE class, empty strings, zero, false
	 * and no target. extraList is not set here, so it starts null like parList.
	 */
	public SymbolInfo()
	{
		type = SymbolType.UNDEFINED;
		parClass = ParClass.NONE;
		code = "";
		target = null;
		parList = null;
		label = "";
		alias = "";
		isCompVector = false;
		isConst = false;
		valInt = 0;
		valChar = 0;
		valBool = false;
		valString = "";
		nivel = 0;
		errorSem = false;
	}

	public final SymbolInfo copy()
	{
		try{
			// SymbolInfo implements Cloneable, so Object.clone succeeds and the null return only
			// satisfies the checked exception.
			return (SymbolInfo)super.clone();
		}catch(CloneNotSupportedException ex){
			return null;			
		}
	}

	@Override
	public final Object clone()
	{
		return this.copy();
	}

	@Override
	public final String toString()
	{
		String out;
		String var_name;
		
		// With no target, the name line prints as empty rather than dereferencing null.
		if( this.target != null)
			var_name = this.target.name;
		else
			var_name = "";

		out = "type = " + this.type + "\n" +
			  "parClass = " + this.parClass + "\n" +
			  "code = " + this.code + "\n" +
			  "name = " + var_name + "\n" +
			  "nivel = " + this.nivel + "\n" +
			  "parList = " + this.parList + "\n" +
			  "isCompVector = " + this.isCompVector + "\n"+
			  "isConst = " + this.isConst + "\n" +
			  "valInt = " + this.valInt + "\n" +
			  "valChar = " + this.valChar + "\n" +
			  "valBool = " + this.valBool + "\n" +
			  "valString = " + this.valString + "\n" +
			  "errorSem = " + this.errorSem + "\n";

		return out;
	}
}
