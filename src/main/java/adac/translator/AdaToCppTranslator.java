/*
 * Semantic actions that a parser calls to check an adac program and build its C++ translation as
 * text. Each method receives SymbolInfo attribute records from a grammar rule and fills their
 * code, type, target and flag fields, looking names up in a KeywordTable and reporting problems
 * through ErrorReporter. enterProcedure and enterFunction insert the subprogram and open a scope,
 * which the matching build*Source call closes later. generateCode closes the outer scope and
 * assembles the whole C++ file. Expression builders pass on type, constness and whether the result
 * still names a variable; the parameter-passing checks read that to accept or reject by-reference
 * arguments.
 */
package adac.translator;

import app.report.ErrorReporter;
import app.syntax.SymbolInfo;
import app.types.ArraySymbol;
import app.types.BoolSymbol;
import app.types.CharSymbol;
import app.types.FunctionSymbol;
import app.types.IntSymbol;
import app.types.KeywordTable;
import app.types.ParClass;
import app.types.ProcedureSymbol;
import app.types.Symbol;
import app.types.SymbolType;
import app.types.exceptions.SemanticException;
import app.types.exceptions.SymbolNotFoundException;
import traductor.Token;

import java.util.ArrayList;
import java.util.Stack;

public final class AdaToCppTranslator {
	private ErrorReporter errors;
	/**
	 * Holds the FunctionSymbol of each function body being translated, with the innermost on top.
	 * enterFunction pushes, buildFunctionSource pops and buildReturn peeks. It is a raw Stack, so
	 * peeked elements are cast back to FunctionSymbol.
	 */
	private Stack functionStack;
	/**
	 * Main procedure name set by translateProgram; checkProcedureCall reports any call whose name
	 * matches it.
	 */
	private String mainName = "";

	public AdaToCppTranslator() {
		errors = new ErrorReporter();
		this.functionStack = new Stack();
	}

	/**
	 * mainName is stored before the insert, so it is kept even when the insert throws and a
	 * declaration error is reported instead.
	 */
	public final void translateProgram(KeywordTable table, Token token) {
		ProcedureSymbol mainProcedure;

		mainName = token.image;
		try {
			// Declara el procedimiento (principal)
			mainProcedure = new ProcedureSymbol(token.image, new ArrayList()); // lo declaramos añadiéndolo a la tabla de símbolos
			table.insert(mainProcedure);
		} catch (SymbolNotFoundException e) {
			// Inserta un mensaje de error de declaración
			ErrorReporter.reportDeclarationError(token);
		}
	}

	/**
	 * Appends the header, both declaration blocks and main.code wrapped as int main() {... return
	 * 0;}. <cstring> supplies the memcpy that buildArrayDecls emits for arrays passed by value.
	 * The error count is checked only after the text is built. A positive count discards it by
	 * setting prog.code to null, so no partial C++ is produced.
	 */
	public final void generateCode(KeywordTable table, SymbolInfo prog, SymbolInfo preDecls, SymbolInfo proDecls, SymbolInfo main) {
		// Destruye el actual ambito para restaurar el nivel anterior
		table.closeScope();

		StringBuilder programCode = new StringBuilder();
		String cabecera = "//---------------------------------------------------------------------\n" +
				"// Traducción de adac a C++ generada automáticamente\n" +
				"// Procesadores de Lenguajes. Escuela Ejemplo\n" +
				"//---------------------------------------------------------------------\n\n" +
				"#include <iostream>\n#include <cstring>\n#include <cstdlib>\n\nusing namespace std;\n";


		prog.code = programCode.append(cabecera + "\n").append(preDecls.code).append("\n").append(proDecls.code).append("\n\nint main() {\n").append(main.code).append("\nreturn 0;\n}\n").toString();
		if (ErrorReporter.errorCount() > 0) prog.code = null;
	}

	public static void appendStatement(SymbolInfo instr, SymbolInfo stm) {
		// Each statement gets ";\n" after it. For example, instr "a" plus stm "b" gives "ab;\n".
		instr.code = instr.code + stm.code + ";\n";
	}

	public static void copyType(SymbolInfo type, SymbolInfo id) {
		id.type = type.type;
	}

	public static void joinWithSpace(SymbolInfo arrow, SymbolInfo pred, SymbolInfo pos) {
		// For example, pred "int" and pos "x" give "int x".
		arrow.code = pred.code + " " + pos.code;
	}

	public final void setIntType(SymbolInfo prog) {
		// The type tag and its C++ spelling are set together, so declaration rules can use code
		// directly as the type text.
		prog.type = SymbolType.INT;
		prog.code = typeToString(SymbolType.INT);
	}

	public final void setCharType(SymbolInfo prog) {
		prog.type = SymbolType.CHAR;
		prog.code = typeToString(SymbolType.CHAR);
	}

	public final void setBoolType(SymbolInfo prog) {
		prog.type = SymbolType.BOOL;
		prog.code = typeToString(SymbolType.BOOL);
	}

	public static void appendText(SymbolInfo leftSide, SymbolInfo rightSide) {
		leftSide.code += rightSide.code;
	}

	public static void copyText(SymbolInfo target, SymbolInfo source) {
		target.code = source.code;
	}

	public static void copyCode(SymbolInfo target, SymbolInfo source) {
		target.code = source.code;
	}

	public static void appendCommaList(SymbolInfo target, SymbolInfo source) {
		// Builds the comma-separated declarator list that buildParamList later splits on commas.
		target.code += "," + source.code;
	}

	public final void declareArrayVariable(KeywordTable table, Token idVec, Token list, SymbolInfo type) {
		ArraySymbol array;
		try {
			// A size token of "10" gives an ArraySymbol with bounds 0 and 9. parseInt sits outside
			// the try, so a non-numeric image throws NumberFormatException rather than leading to
			// a declaration error.
			array = new ArraySymbol(idVec.image, 0, Integer.parseInt(list.image) - 1, type.type);
			table.insert(array);
		} catch (SymbolNotFoundException e) {
			ErrorReporter.reportDeclarationError(idVec);
		}

		// The declarator text is produced even when the insert failed. For example, "v" and "10"
		// give "v[10]".
		type.code = idVec.image + "[" + list.image + "]";

	}

	public final void declareScalarVariable(KeywordTable table, Token ident, SymbolInfo type) {
		Symbol symbol;
		// Any type other than INT or CHAR falls through to BoolSymbol, so only the three scalar
		// types should reach here.
		if (type.type == SymbolType.INT) {
			symbol = new IntSymbol(ident.image);
		} else if (type.type == SymbolType.CHAR) {
			symbol = new CharSymbol(ident.image);
		} else {
			symbol = new BoolSymbol(ident.image);
		}

		try {
			table.insert(symbol);
		} catch (SymbolNotFoundException e) {
			ErrorReporter.reportDeclarationError(ident);
		}

		type.code = ident.image;
	}

	public static void buildProcedureSource(KeywordTable table, SymbolInfo proc, SymbolInfo procDecl, SymbolInfo preDecls, SymbolInfo proDecls, SymbolInfo instru) {
		// Closes the scope that enterProcedure opened. Label and alias wrap the body in an inner
		// block when buildArrayDecls has emitted array copies. The trailing ";" ends the lambda
		// form "auto p = [&](...) {...};" used for nested procedures.
		table.closeScope();

		proc.code = procDecl.code + " {\n" + procDecl.label + preDecls.code + proDecls.code + instru.code + procDecl.alias + "};\n";
	}

	public final void enterProcedure(KeywordTable table, SymbolInfo procDecl, SymbolInfo formalPars, Token ident) {
		// The same ArrayList goes into the ProcedureSymbol and into formalPars. Parameters
		// declared later therefore appear in the symbol's signature for call checks. The insert
		// comes before openScope, so the name belongs to the enclosing scope and the parameters to
		// the new one.
		procDecl.parList = new ArrayList();
		ProcedureSymbol procedure = new ProcedureSymbol(ident.image, procDecl.parList);

		try {
			table.insert(procedure);
		} catch (SymbolNotFoundException e) {
			ErrorReporter.reportDeclarationError(ident);
		}

		procDecl.nivel = procedure.level;
		table.openScope();

		formalPars.parList = procDecl.parList;
	}

	public final void buildProcedureDecl(SymbolInfo procDecl, SymbolInfo formalPars, Token ide) {
		// Level 0 gives a plain function such as "void p(int a,int & b)". Deeper levels give a
		// lambda that captures by reference, because C++ has no nested functions and [&] lets the
		// body reach enclosing locals.
		if (procDecl.nivel == 0) {
			procDecl.code = "void " + ide.image + formatFormals(formalPars);
		} else procDecl.code = "auto " + ide.image + " = [&]" + formatFormals(formalPars);

		buildArrayDecls(formalPars);
		procDecl.label = formalPars.label;
		procDecl.alias = formalPars.alias;
	}

	public final void buildFunctionSource(KeywordTable table, SymbolInfo fun, SymbolInfo funDecl, SymbolInfo preDecls, SymbolInfo proDecls, SymbolInfo instru) {
		// Pops the FunctionSymbol pushed by enterFunction before closing its scope. Otherwise
		// buildReturn would check later returns against a function that has already ended.
		this.functionStack.pop();
		table.closeScope();

		fun.code = funDecl.code + " {\n" + funDecl.label + preDecls.code + proDecls.code + instru.code + funDecl.alias + "};\n";
	}

	public final void enterFunction(KeywordTable table, Token fun, SymbolInfo funDecl, SymbolInfo type, SymbolInfo formalPars) {
		// Works like enterProcedure but also records the return type. The push happens even when
		// the insert fails, so the pop in buildFunctionSource stays balanced.
		funDecl.parList = new ArrayList();
		FunctionSymbol function = new FunctionSymbol(fun.image, funDecl.parList, type.type);

		try {
			table.insert(function);
		} catch (SymbolNotFoundException e) {
			ErrorReporter.reportDeclarationError(fun);
		}

		funDecl.nivel = function.level;
		table.openScope();

		formalPars.parList = funDecl.parList;
		this.functionStack.push(function);
	}

	public final void buildFunctionDecl(Token fun, SymbolInfo funDecl, SymbolInfo type, SymbolInfo formalPars) {
		funDecl.type = type.type;
		// A top-level function uses type.code as its C++ return type. The nested lambda form
		// leaves C++ to deduce the return type from its return statements.
		if (funDecl.nivel == 0) {
			funDecl.code = type.code + " " + fun.image + formatFormals(formalPars);
		} else funDecl.code = "auto " + fun.image + " = [&]" + formatFormals(formalPars);

		buildArrayDecls(formalPars);
		funDecl.label = formalPars.label;
		funDecl.alias = formalPars.alias;
	}

	public static void copyTypeFromSecond(SymbolInfo first, SymbolInfo second) {
		first.type = second.type;
	}

	public static void copyFirstGroup(SymbolInfo target, SymbolInfo source) {
		target.type = source.type;
		target.parClass = source.parClass;
		target.code = source.code;
	}

	public static void appendAndClear(SymbolInfo first, SymbolInfo Second) {
		// For example, first "a" and Second "b" leave first "a,b" and Second empty.
		first.code += "," + Second.code;
		Second.code = "";
	}

	public static void propagateMode(SymbolInfo parent, SymbolInfo child, SymbolInfo child2, SymbolInfo child3) {
		// Gives every node of a parameter group the same mode (VAL or REF), which
		// declareScalarParameter and declareArrayParameter store in each symbol.
		parent.parClass = child.parClass;
		child2.parClass = child.parClass;
		child3.parClass = child.parClass;

	}

	public static void propagateTypes(SymbolInfo parent, SymbolInfo child, SymbolInfo child2, SymbolInfo child3) {
		parent.type = child.type;
		child2.type = child.type;
		child3.type = child.type;
	}

	public static void appendCommaText(SymbolInfo target, SymbolInfo source) {
		target.code += "," + source.code;
	}

	public static void buildParamList(SymbolInfo pers, SymbolInfo modo, SymbolInfo type, SymbolInfo list) {
		// Each declarator is prefixed with type and mode. Array declarators skip the mode, because
		// "int& v[5]" would be an array of references, which C++ rejects. For example, type "int",
		// modo "&" and list "a,v[5]" append "int& a,int v[5]".
		String[] formalList = list.code.split(",");
		if (formalList.length > 0) {
			if (formalList[0].contains("[")) {
				pers.code += type.code + " " + formalList[0];
			} else pers.code += type.code + modo.code + " " + formalList[0];

			for (int i = 1; i < formalList.length; i++) {
				if (formalList[i].contains("[")) {
					pers.code += "," + type.code + " " + formalList[i];
				} else pers.code += "," + type.code + modo.code + " " + formalList[i];
			}
		}
	}

	public final void declareArrayParameter(KeywordTable table, SymbolInfo type, Token ident, Token constExpr) {
		// Same bounds as declareArrayVariable. The symbol joins the parameter list only if insert
		// did not throw, so a rejected parameter is left out of the signature.
		ArraySymbol arrSymbol = new ArraySymbol(ident.image, 0, Integer.parseInt(constExpr.image) - 1, type.type, type.parClass);
		try {
			table.insert(arrSymbol);
			type.parList.add(arrSymbol);
		} catch (SymbolNotFoundException e) {
			ErrorReporter.reportDeclarationError(ident);
		}

		// The declarator text is produced even for a rejected parameter.
		type.code = ident.image + "[" + constExpr.image + "]";
	}

	public final void declareScalarParameter(KeywordTable table, SymbolInfo type, Token ident) {
		Symbol s;
		if (type.type == SymbolType.INT) {
			// The mode is stored in the symbol so that describeSymbol can add "&" for REF and
			// checkActualParam can require a variable argument.
			s = new IntSymbol(ident.image, type.parClass);
		} else if (type.type == SymbolType.CHAR) {
			s = new CharSymbol(ident.image, type.parClass);
		} else {
			s = new BoolSymbol(ident.image, type.parClass);
		}
		try {
			table.insert(s);
			// Added to the parameter list only after a successful insert, as in declareArrayParameter.
			type.parList.add(s);
		} catch (SymbolNotFoundException e) {
			ErrorReporter.reportDeclarationError(ident);
		}
		type.code = ident.image;
	}

	public static void setValMode(SymbolInfo val) {
		val.parClass = ParClass.VAL;
		// Empty mode text, so buildParamList emits "int a". setRefMode's "&" gives "int& a".
		val.code = "";
	}

	public static void setRefMode(SymbolInfo val) {
		val.parClass = ParClass.REF;
		val.code = "&";
	}

	public final void assignIndexedAccess(KeywordTable table, SymbolInfo types, Token idVector, SymbolInfo posI) {
		Symbol var;
		// A non-int index is reported, but the lookup goes on, so the element access still gets
		// code and a type.
		if (posI.type != SymbolType.INT) {
			ErrorReporter.reportError("El selector de un array debe ser de tipo int", idVector);
		}

		try {
			var = table.lookup(idVector.image);
			if (!(var instanceof ArraySymbol)) {
				ErrorReporter.reportError("El símbolo deber ser un array", idVector);
				return;
			}

			types.type = ((ArraySymbol) var).elemType;
			types.target = var;
			// Marks an array element. checkActualParam accepts it for by-reference parameters, and
			// readInput accepts it where a whole array is rejected.
			types.isCompVector = true;
			types.code = idVector.image + "[" + posI.code + "]";
		} catch (SemanticException e) {
			ErrorReporter.reportUndeclared(idVector);
		}
	}

	public final void assignVarAccess(KeywordTable table, SymbolInfo types, Token id) {
		try {
			Symbol var = table.lookup(id.image);
			SymbolType varType = var.type;

			// Only int, bool and char variables may be targets, so arrays, procedures and
			// functions are reported. target is still set, so checkAssignment goes on to emit the
			// assignment.
			boolean isValid = (varType == SymbolType.INT) || (varType == SymbolType.BOOL) || (varType == SymbolType.CHAR);

			if (!isValid)
				ErrorReporter.reportError("El símbolo debe ser variable int, bool o char", id);

			types.type = var.type;
			types.target = var;
			types.code = id.image;
		} catch (SemanticException e) {
			ErrorReporter.reportUndeclared(id);
		}
	}

	public static void appendLine(SymbolInfo target, SymbolInfo source) {
		target.code += source.code + "\n";
	}

	public static void copyTextOnly(SymbolInfo target, SymbolInfo source) {
		target.code = source.code;
	}

	public final void checkAssignment(Token token, SymbolInfo target, SymbolInfo s1, SymbolInfo s2) {
		try {
			// target is set only by a successful lookup in assignVarAccess or assignIndexedAccess.
			// If the left side never resolved, no assignment code is produced here.
			if (s1.target != null) {
				if (s1.type != s2.type)
					ErrorReporter.reportError("Tipos incompatibles en asignación", token);
				target.code = s1.code + " = " + s2.code + ";";
			}
		} catch (SemanticException e) {
			ErrorReporter.reportUndeclared(token);
		}
	}

	public final void checkProcedureCall(KeywordTable table, Token idProc, SymbolInfo proc) {
		Symbol ps;
		try {
			ps = table.lookup(idProc.image);

			if (!(ps instanceof ProcedureSymbol)) {
				ErrorReporter.reportError("'" + idProc.image + "' se está usando como un procedimiento.", idProc);
				return;
			}
			if (idProc.image.equals(mainName)) {
				ErrorReporter.reportError("El procedimiento principal no puede ser invocado", idProc);
			}

			ArrayList formales = ((ProcedureSymbol) ps).params;
			// A count mismatch is reported, but the first min(formals, actuals) pairs are still
			// checked. For example, 3 formals and 2 actuals give one count error plus checks on 2
			// pairs.
			if (formales.size() != proc.extraList.size()) {
				ErrorReporter.reportError("'" + idProc.image + "': diferente número de parámetros reales y formales", idProc);
			}

			for (int i = 0; i < Math.min(formales.size(), proc.extraList.size()); i++) {
				String report = this.checkActualParam((Symbol) formales.get(i), (SymbolInfo) proc.extraList.get(i), idProc);
				// Comparing by reference works here because checkActualParam returns the same "ok"
				// literal, which Java interns.
				if (report != "ok") {
					ErrorReporter.reportError(report, idProc);
				}
			}

			String realParameters = "";
			if (proc.extraList.size() > 0) {
				realParameters = ((SymbolInfo) proc.extraList.get(0)).code;

				for (int i = 1; i < proc.extraList.size(); i++) {
					realParameters += "," + ((SymbolInfo) proc.extraList.get(i)).code;
				}
			}

			proc.code = idProc.image + "(" + realParameters + ");";
		} catch (SemanticException e) {
			ErrorReporter.reportUndeclared(idProc);
		}
	}

	// For readStmt
	private String readInput(SymbolInfo id, Token readStmtCode) {
		// Emits C++ for one read target. A char variable or an element of a char array uses
		// getchar(); anything else uses cin >>. A whole array or a bool is reported, but code is
		// still emitted. A target of null yields an empty string.
		String cadena = "";
		boolean vectorChar = false;

		try {
			if(id.target != null) {
				if(id.target instanceof ArraySymbol) {
					if (!id.isCompVector) ErrorReporter.reportError(id.target.name + " es un vector. No se puede leer un array", readStmtCode); // no se permite leer un array completo
					vectorChar = SymbolType.CHAR == ((ArraySymbol) id.target).elemType;
				}
				if (id.target instanceof BoolSymbol) ErrorReporter.reportError(id.target.name + " es un boolean.  No se puede leer un boolean", readStmtCode); // no se permite leer un boolean
				if(vectorChar || id.target.type == SymbolType.CHAR) //leer caracteres por consola
					cadena = id.code + " = " + "getchar();";
				else cadena += "cin >> " + id.code + ";";
			}
		} catch (SemanticException e) {
			ErrorReporter.reportUndeclared(readStmtCode);
		}

		return cadena;
	}

	public final void buildReadStmt(KeywordTable table, SymbolInfo stmt, SymbolInfo idList, Token readStmtCode) {
		// extraList must hold at least one target, or get(0) throws. The parts are joined with no
		// separator because each already ends in ';'.
		String cadena = readInput((SymbolInfo) idList.extraList.get(0), readStmtCode);
		for(int i = 1; i < idList.extraList.size(); i++) cadena += readInput((SymbolInfo) idList.extraList.get(i), readStmtCode);
		stmt.code = cadena;
	}

	public final void buildWriteStmt(SymbolInfo expr, Token writeStmtCode) {
		String cadena = "cout";
		// Each item is parenthesised because C++ << binds tighter than relational and logical
		// operators. For example, items x and a<b give "cout << (x) << (a<b);".
		for (int i = 0; i < expr.extraList.size(); i++) {
			SymbolInfo next = (SymbolInfo) expr.extraList.get(i);
			if (!isScalarType(next.type))
				ErrorReporter.reportError("No se permite escribir vectores '" + next.target.name + "'", writeStmtCode);
			cadena += " << (" + next.code + ")";
		}

		expr.code = cadena + ";";
	}

	public final void buildWriteLnStmt(SymbolInfo expr, Token writeLnStmtCode) {
		String cadena = "cout";
		for (int i = 0; i < expr.extraList.size(); i++) {
			SymbolInfo next = (SymbolInfo) expr.extraList.get(i);
			if (!isScalarType(next.type))
				ErrorReporter.reportError("No se permite escribir vectores '" + next.target.name + "'", writeLnStmtCode);
			cadena += " << (" + next.code + ")";
		}

		// Same as buildWriteStmt, plus endl to end the line.
		cadena += " << endl";
		expr.code = cadena + ";";
	}

	// For ifStmt
	public final void checkIfGuard(SymbolInfo guard, Token code) {
		// Unlike checkWhileGuard, the type error and the constant-guard warning are checked
		// independently here.
		if (guard.type != SymbolType.BOOL) {
			ErrorReporter.reportError("La guarda de un 'if' debe ser de tipo bool", code);
		}
		// The warning fires for any constant guard, true or false.
		if (guard.isConst) {
			ErrorReporter.reportWarning("La guarda de un 'if' es constante ", code.beginLine);
		}
	}

	public static void buildIfStmt(SymbolInfo ins, SymbolInfo guard, SymbolInfo thenCode, SymbolInfo elseCode) {
		// elseCode follows the closing brace directly; buildElse supplies its own leading newline
		// and "else {...}".
		ins.code = "if (" + guard.code + ") {\n" + thenCode.code + "}" + elseCode.code;
	}

	public static void buildElse(SymbolInfo elsecode, SymbolInfo otherwiseCode) {
		elsecode.code = "\nelse {\n" + otherwiseCode.code + "}";
	}

	// For WhileStmt
	public final void checkWhileGuard(SymbolInfo type, Token code) {
		// The else-if means a constant warning is given only for a guard that is already of type
		// bool.
		if (type.type != SymbolType.BOOL) {
			ErrorReporter.reportError("La guarda de un 'while' debe ser de tipo bool", code);
		} else if (type.isConst) {
			ErrorReporter.reportWarning("La guarda de un 'while' es constante: ", code.beginLine);
		}
	}

	public static void buildWhileStmt(SymbolInfo whileStmt, SymbolInfo guard, SymbolInfo stmt) {
		whileStmt.code = "while (" + guard.code + "){\n" + stmt.code + "}";
	}

	// For functBody - Return
	public final void buildReturn(SymbolInfo funBody, SymbolInfo expr, Token code) {
		// An empty stack means no function body encloses this return, which also covers returns in
		// procedures and in the main body.
		if (this.functionStack.empty()) {
			ErrorReporter.reportError("La instrucción 'return' solo es admisible dentro de una función '", code);
			return;
		}

		FunctionSymbol actualFunction = (FunctionSymbol) this.functionStack.peek();
		// Compared with the innermost function, so a return in a nested function is checked
		// against that function's own return type.
		if (expr.type != actualFunction.returnType) {
			ErrorReporter.reportError("La exp. del return debe ser del mismo tipo que la función '" + actualFunction.name + "'", code);
		}

		funBody.type = expr.type;
		funBody.code = "return " + expr.code + ";";
	}

	public static void addFirstArg(SymbolInfo expr, SymbolInfo args) {
		expr.extraList.add(args.copy());
	}

	public static void addNextArg(SymbolInfo expr, SymbolInfo newNextArgs) {
		expr.extraList.add(newNextArgs.copy());
	}

	public static void copyExprState(SymbolInfo target, SymbolInfo source) {
		// Copies everything except type, which the caller's rule sets separately.
		target.code = source.code;
		target.isConst = source.isConst;
		target.target = source.target;
		target.isCompVector = source.isCompVector;
	}

	public final void buildBoolOp(SymbolInfo expr0, SymbolInfo expr1, SymbolInfo op, SymbolInfo expr2, Token code) {
		// When the operand types differ, expr0.type is left as it was, and reportOnce keeps this
		// node to one error message.
		op.type = SymbolType.BOOL;
		if (expr1.type == expr2.type) {
			expr0.type = SymbolType.BOOL;
		} else {
			reportOnce(this.errors, expr0, "Tipos incompatibles en expresión: " + expr1.type + "/" + expr2.type, code);
		}

		// Clearing target and isCompVector marks the result as a value, not a variable, so it
		// cannot be an argument for a by-reference parameter. Both sides are parenthesised, since
		// C++'s && and || bind looser than its relational operators, and adac's and/or tighter.
		expr0.target = null;
		expr0.isCompVector = false;
		expr0.code = "(" + expr1.code + ")" + op.code + "(" + expr2.code + ")";
	}

	public final void buildRelCheck(SymbolInfo expr0, SymbolInfo expr1, SymbolInfo op, SymbolInfo expr2, Token idVec) {
		// An UNDEFINED op means there is no relational operator, so expr0 simply takes expr1's
		// type. Otherwise both sides must be scalar and of the same type, and the result is BOOL,
		// constant only if both sides are. For example, 3 < 4 gives a constant BOOL. The vector
		// message names expr1 when it is non-scalar, and otherwise expr2.
		if (op.type != SymbolType.UNDEFINED && (!isScalarType(expr1.type) || !isScalarType(expr2.type))) {
			reportOnce(this.errors, expr0, "Uso incorrecto de dato de tipo vector: '" + (isScalarType(expr1.type) ? expr2 : expr1).target.name + "'", idVec);
		}

		if (op.type == SymbolType.UNDEFINED) {
			expr0.type = expr1.type;
		} else if (expr1.type == expr2.type) {
			expr0.type = SymbolType.BOOL;
			expr0.isConst = expr1.isConst && expr2.isConst;
		} else {
			reportOnce(this.errors, expr0, "Tipos incompatibles en expresión: " + expr1.type + "/" + expr2.type, idVec);
		}
	}

	public static void setPlusInt(SymbolInfo op) {
		op.type = SymbolType.INT;
		op.code = "+";
	}

	public static void setMinusInt(SymbolInfo op) {
		op.type = SymbolType.INT;
		op.code = "-";
	}

	public final void buildSimpleExpr(SymbolInfo expr0, SymbolInfo expr1, Token code) {
		// An UNDEFINED expr0 means there is no leading sign, so the operand's type and variable
		// identity pass through unchanged. Otherwise expr0 holds a sign with its own type, such as
		// INT from setMinusInt. The operand must then be a scalar of that type, and the result
		// becomes a plain value. For example, "-" followed by "x" gives "-x".
		if (expr0.type == SymbolType.UNDEFINED) {
			expr0.type = expr1.type;
			expr0.target = expr1.target;
			expr0.isCompVector = expr1.isCompVector;
		} else {
			if (!isScalarType(expr1.type)) {
				reportOnce(this.errors, expr0, "Uso incorrecto de dato de tipo vector", code);
			}

			expr0.target = null;
			expr0.isCompVector = false;
			if (expr0.type != expr1.type) {
				reportOnce(this.errors, expr0, "Tipos incompatibles en expresión: " + expr1.type + "/" + expr0.type, code);
			}
		}

		expr0.code += expr1.code;
		expr0.isConst = expr1.isConst;
	}

	public final void buildAddExpr(SymbolInfo expr0, SymbolInfo expr1, SymbolInfo op, SymbolInfo expr2, Token code) {
		// expr0 carries the code built so far. The operator's type must equal both operand types,
		// INT for + and -, and BOOL for or. For example, x + 1 with both INT gives INT, constant
		// only if both parts are.
		if (expr0.type == SymbolType.INT && !isScalarType(expr2.type)) {
			reportOnce(this.errors, expr0, "Uso incorrecto de dato de tipo vector", code);
		}

		if (expr1.type == op.type && expr1.type == expr2.type) {
			expr0.type = expr1.type;
		} else {
			reportOnce(this.errors, expr0, "Tipos incompatibles en expresión: " + expr1.type + "/" + op.type + "/" + expr2.type, code);
		}

		expr0.code += op.code + expr2.code;
		expr0.target = null;
		expr0.isCompVector = false;
		expr0.isConst = expr1.isConst && expr2.isConst;
	}

	public final void buildAddCheck(SymbolInfo expr0, SymbolInfo expr1, SymbolInfo op, SymbolInfo expr2, Token code) {
		// When op and expr2 are both UNDEFINED there is a single term, whose type passes through.
		// Otherwise the three types must agree.
		if (op.type == SymbolType.UNDEFINED && expr2.type == SymbolType.UNDEFINED) {
			expr0.type = expr1.type;
		} else {
			if (expr1.type == op.type && expr1.type == expr2.type) {
				expr0.type = expr1.type;
				expr0.isConst = expr1.isConst && expr2.isConst;
			} else {
				reportOnce(this.errors, expr0, "Tipos incompatibles en expresión: " + expr1.type + "/" + op.type + "/" + expr2.type, code);
			}
		}
	}

	public static void setPlusOp(SymbolInfo op) {
		op.type = SymbolType.INT;
		op.code = " + ";
	}

	public static void setMinusOp(SymbolInfo op) {
		op.type = SymbolType.INT;
		op.code = " - ";
	}

	public static void setOrOp(SymbolInfo op) {
		op.type = SymbolType.BOOL;
		op.code = " || ";
	}

	public static void copyExprFlags(SymbolInfo target, SymbolInfo source) {
		target.code = source.code;
		target.isConst = source.isConst;
		target.target = source.target;
		target.isCompVector = source.isCompVector;
	}

	public final void buildMulExpr(SymbolInfo expr0, SymbolInfo expr1, SymbolInfo op, SymbolInfo expr2, Token code) {
		// Same rules as buildAddExpr, using * / % (INT) and and (BOOL).
		if (!isScalarType(expr1.type) || !isScalarType(op.type)) {
			reportOnce(this.errors, expr0, "Uso incorrecto de dato de tipo vector", code);
		}

		if (expr1.type == op.type && expr1.type == expr2.type) {
			expr0.type = expr1.type;
		} else {
			reportOnce(this.errors, expr0, "Tipos incompatibles en expresión: " + expr1.type + "/" + op.type + "/" + expr2.type, code);
		}

		expr0.code += op.code + expr2.code;
		expr0.target = null;
		expr0.isCompVector = false;
		expr0.isConst = expr1.isConst && expr2.isConst;
	}

	public final void buildMulCheck(SymbolInfo expr0, SymbolInfo expr1, SymbolInfo op, SymbolInfo expr2, Token code) {
		// Mirrors buildAddCheck, except that isConst is not updated here.
		if (op.type != SymbolType.UNDEFINED || expr2.type != SymbolType.UNDEFINED) {
			if (expr1.type == op.type && expr1.type == expr2.type) {
				expr0.type = expr1.type;
			} else {
				reportOnce(this.errors, expr0, "Tipos incompatibles en expresión: " + expr1.type + "/" + op.type + "/" + expr2.type, code);
			}
		} else {
			expr0.type = expr1.type;
		}

	}

	public static void setMulOp(SymbolInfo op) {
		op.type = SymbolType.INT;
		op.code = " * ";
	}

	public static void setModOp(SymbolInfo op) {
		op.type = SymbolType.INT;
		op.code = " % ";
	}

	public static void setDivOp(SymbolInfo op) {
		op.type = SymbolType.INT;
		op.code = " / ";
	}

	public static void setAndOp(SymbolInfo op) {
		op.type = SymbolType.BOOL;
		op.code = " && ";
	}

	public final void buildNotExpr(SymbolInfo unaryExpr, SymbolInfo unaryExpr2, Token not) {
		if (unaryExpr2.type != SymbolType.BOOL)
			ErrorReporter.reportError("'not' requiere una expresión 'boolean'", not);
		// The result is typed BOOL even after an error, so later checks see the type that not
		// always produces.
		unaryExpr.type = SymbolType.BOOL;
		unaryExpr.code = "! " + unaryExpr2.code;
	}

	public static void buildParen(SymbolInfo unaryExpr, SymbolInfo unaryExpr2) {
		unaryExpr.type = unaryExpr2.type;
		unaryExpr.code = "(" + unaryExpr2.code + ")";
	}

	public final void buildInt2Char(SymbolInfo unaryExpr, SymbolInfo operand, Token code) {
		if (operand.type != SymbolType.INT)
			ErrorReporter.reportError("'int2char' requiere una expresión 'integer'", code);

		unaryExpr.type = SymbolType.CHAR;
		// For example, an operand with code "65" gives "(char)(65)".
		unaryExpr.code = "(char)(" + operand.code + ")";
	}

	public final void buildChar2Int(SymbolInfo unaryExpr, SymbolInfo operand, Token code) {
		if (operand.type != SymbolType.CHAR)
			ErrorReporter.reportError("'char2int' requiere una expresión 'character'", code);

		unaryExpr.type = SymbolType.INT;
		unaryExpr.code = "(int)(" + operand.code + ")";
	}

	public final void checkFuncCall(KeywordTable table, SymbolInfo appliedOcurrence, Token idFun) {
		try {
			Symbol ep = table.lookup(idFun.image);
			if (!(ep instanceof FunctionSymbol)) {
				ErrorReporter.reportError("Tiene que ser una invocación a función", idFun);
				return;
			}
			ArrayList formales = ((FunctionSymbol) ep).params;
			// Applies the same count and per-argument checks as checkProcedureCall. The code has
			// no ';' because a call is an expression here.
			if (formales.size() != appliedOcurrence.extraList.size()) {
				ErrorReporter.reportError(idFun.image + ": diferente número de parámetros reales y formales", idFun);
			}
			for(int i = 0; i < Math.min(formales.size(), appliedOcurrence.extraList.size()); ++i) {
				String report = this.checkActualParam((Symbol) formales.get(i), (SymbolInfo) appliedOcurrence.extraList.get(i), idFun);
				if (report != "ok") {
					ErrorReporter.reportError(report, idFun);
				}
			}
			String f = "";
			if (appliedOcurrence.extraList.size() > 0) {
				f = ((SymbolInfo) appliedOcurrence.extraList.get(0)).code;
				for(int i = 1; i < appliedOcurrence.extraList.size(); ++i) {
					f += "," + ((SymbolInfo) appliedOcurrence.extraList.get(i)).code;
				}
			}

			// The call takes the function's return type, so the enclosing expression is
			// type-checked against it.
			appliedOcurrence.type = ((FunctionSymbol) ep).returnType;
			appliedOcurrence.code = idFun.image + "(" + f + ")";
		} catch (SemanticException e) {
			ErrorReporter.reportUndeclared(idFun);
		}
	}

	public final void checkArrayRef(KeywordTable table, SymbolInfo appliedOcurrence, SymbolInfo index, Token idVec) {
		try {
			Symbol symbol = table.lookup(idVec.image);
			if (!(symbol instanceof ArraySymbol)) {
				ErrorReporter.reportError("Tiene que ser un nombre de array", idVec);
				return;
			} else if (index.type != SymbolType.INT) {
				// A non-int index is reported, but the element access is still built. Only a
				// symbol that is not an array returns early.
				ErrorReporter.reportError("El selector de un array debe ser de tipo entero", idVec);
			}
			appliedOcurrence.isCompVector = true;

			appliedOcurrence.type = ((ArraySymbol) symbol).elemType;
			appliedOcurrence.target = symbol;
			appliedOcurrence.code = idVec.image + "[" + index.code + "]";
		} catch (SemanticException e) {
			ErrorReporter.reportUndeclared(idVec);
		}
	}

	public final void readVariable(KeywordTable table, SymbolInfo varExpr, Token id) {
		try {
			Symbol s = table.lookup(id.image);
			// Any kind of symbol is accepted here, arrays included. target is kept so later checks
			// can spot whole-array use and by-reference eligibility.
			varExpr.type = s.type;
			varExpr.code = id.image;
			varExpr.target = s;
		} catch (SemanticException se) {
			ErrorReporter.reportUndeclared(id);
		}
	}

	public static void setIntLiteral(SymbolInfo lit, Token num) {
		lit.type = SymbolType.INT;
		lit.code = num.image;
		lit.isConst = true;
		// For example, "12" gives valInt 12. A literal beyond int range makes parseInt throw
		// NumberFormatException.
		lit.valInt = Integer.parseInt(num.image);
	}

	public static void setCharLiteral(SymbolInfo lit, Token car) {
		lit.type = SymbolType.CHAR;
		lit.code = car.image;
		lit.isConst = true;
		// valChar takes the first character of the token image, and the same image is emitted
		// verbatim as C++ text.
		lit.valChar = car.image.charAt(0);
	}

	public static void setStringLiteral(SymbolInfo lit, Token str) {
		lit.type = SymbolType.STRING;
		lit.code = str.image;
		lit.isConst = true;
		lit.valString = str.image;
	}

	public static void setTrueLiteral(SymbolInfo lit) {
		lit.type = SymbolType.BOOL;
		lit.code = "true";
		lit.isConst = true;
		lit.valBool = true;
	}

	public static void setFalseLiteral(SymbolInfo lit) {
		lit.type = SymbolType.BOOL;
		lit.code = "false";
		lit.isConst = true;
		lit.valBool = false;
	}

	//Auxiliary methods
	private String formatFormals(SymbolInfo formalPars) {
		// Joins describeSymbol results in parameter order. For example, a VAL int a and a REF int
		// b give "(int a,int & b)". An empty list gives "()".
		String result = "(";
		Symbol s;

		if (formalPars.parList.size() > 0) {
			s = (Symbol) formalPars.parList.get(0);
			result += describeSymbol(s);
			for (int i = 1; i < formalPars.parList.size(); i++) {
				s = (Symbol) formalPars.parList.get(i);
				result += "," + describeSymbol(s);
			}
		}
		return result + ")";
	}

	private String describeSymbol(Symbol s) {
		String descrip = "";

		if (s.type == SymbolType.ARRAY)
			descrip = typeToString(((ArraySymbol) s).elemType);
		else descrip = typeToString(s.type);

		descrip = descrip + " ";

		// An array never gets "&". The C++ array parameter already receives a pointer, so REF
		// arrays share the caller's storage and VAL arrays are copied by buildArrayDecls.
		if (s.parClass == ParClass.REF)
			if (s.type != SymbolType.ARRAY)
				descrip = descrip + "& ";
		descrip = descrip + s.name;
		if (s.type == SymbolType.ARRAY) {
			// The array length is rebuilt from the symbol's two bounds as size - extra + 1.
			int len = ((ArraySymbol) s).size - ((ArraySymbol) s).extra + 1;
			descrip = descrip + "[" + len + "]";
		}
		return descrip;
	}

	// Arrays passed by value get a local copy so the callee cannot modify the caller's array
	private void buildArrayDecls(SymbolInfo formalPars) {
		// For a VAL int array v of length 5, label becomes "{\nint
		// v____[5];\nmemcpy(v____,v,5*sizeof(int));int* v = v____;\n\n" and alias becomes "}". The
		// body then runs in an inner block where v is shadowed by a pointer to the copy. Only the
		// first such array opens the block. When parList is empty, label and alias are not
		// assigned at all.
		String label = "";
		String alias = "";
		String copySuffix = "____";

		if (formalPars.parList.size() > 0) {
			for (int i = 0; i < formalPars.parList.size(); i++) {
				Symbol s = (Symbol) formalPars.parList.get(i);
				if ((s.type == SymbolType.ARRAY) && (s.parClass == ParClass.VAL)) {
					String elemType = typeToString(((ArraySymbol) s).elemType);
					int len = ((ArraySymbol) s).size - ((ArraySymbol) s).extra + 1;
					if (label == "") {
						label = "{\n";
						alias = "}";
					}
					label = label + elemType + " " + s.name + copySuffix + "[" + len + "];\n";
					label = label + "memcpy(" + s.name + copySuffix + "," + s.name + "," + len + "*sizeof(" + elemType + "));";
					label = label + elemType + "* " + s.name + " = " + s.name + copySuffix + ";\n\n";
				}
			}
			formalPars.label = label;
			formalPars.alias = alias;
		}
	}

	private static String typeToString(SymbolType type) {
		// Any type other than INT, CHAR or BOOL maps to an empty string.
		if (type == SymbolType.INT) {
			return "int";
		} else if (type == SymbolType.CHAR) {
			return "char";
		} else return type == SymbolType.BOOL ? "bool" : "";
	}

	private static boolean isScalarType(SymbolType type) {
		// Everything except ARRAY, PROCEDURE and FUNCTION counts as scalar, including UNDEFINED
		// and STRING.
		return type != SymbolType.ARRAY && type != SymbolType.PROCEDURE && type != SymbolType.FUNCTION;
	}

	/**
	 * Returns the message for the first rule that fails, or "ok". A REF formal needs a variable (a
	 * target that is not a procedure or function) or a vector element; x + 1 fails because
	 * buildAddExpr cleared its target. An array formal needs an array actual with the same bounds
	 * and element type. Finally, the formal and actual types must be equal.
	 */
	private String checkActualParam(Symbol formal, SymbolInfo actual, Token id) {
		if(formal.parClass == ParClass.REF &&
				(actual.target == null || actual.target.type == SymbolType.PROCEDURE || actual.target.type == SymbolType.FUNCTION) &&
				!actual.isCompVector) {
			return "El parámetro real para un paso por referencia tiene que ser  una variable o componente de vector";
		}

		if(formal instanceof ArraySymbol) {
			try {
				if(!(actual.target instanceof ArraySymbol)) {
					return "El parámetro real tiene que ser de tipo vector";
				}

				ArraySymbol formalArray = (ArraySymbol)formal;
				ArraySymbol actualArray = (ArraySymbol) actual.target;
				if(formalArray.extra != actualArray.extra || formalArray.size != actualArray.size || formalArray.elemType != actualArray.elemType) {
					return "El parámetro real tiene que ser un vector compatible con el formal";
				}
			} catch(SemanticException e) {
				ErrorReporter.reportUndeclared(id);
			}
		}

		if (formal.type != actual.type) { //Tipos incompatibles
			return "Incompatibilidad de tipos entre parámetro formal y real";
		} else return "ok";
	}
	private static void reportOnce(ErrorReporter reporter, SymbolInfo info, String message, Token token) {
		// errorSem marks the node, so several failed checks on the same expression report only the
		// first message.
		if (!info.errorSem) {
			ErrorReporter.reportError(message, token);
			info.errorSem = true;
		}

	}
	// End auxiliary methods
}
