/*
 * Translates a program, read from the file named by the first argument or else from standard
 * input, into C++ text printed on standard output. Each parse method fills a SymbolInfo holder
 * from fresh child holders and passes them to translator methods, so the code is built bottom-up
 * from factors to the whole program. The keyword table, translator and token state are static and
 * shared by every method: token is the last consumed token, jj_ntk caches the next kind, and
 * jj_gen counts tokens consumed. Two-token lookaheads choose between forms that start alike, and
 * their records let a failed match list the expected tokens. The constructor must run once before
 * parsing, because it binds the input stream and resets the token state.
 */
package traductor;

import app.report.ErrorReporter;
import app.syntax.SymbolInfo;
import adac.translator.AdaToCppTranslator;
import app.types.KeywordTable;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * All parser state is static, so the class runs one parse at a time; main keeps no reference to
 * the instance it creates and uses only its constructor's effects.
 */
public class adac_cpp implements ParserConstants {

    /**
     * Table passed to every translator call that declares or looks up a name.
     */
    private static KeywordTable keywords;
    private static ErrorReporter errors;
    /**
     * Instance used for the translator calls made through an object; the remaining calls go
     * through static AdaToCppTranslator methods.
     */
    private static AdaToCppTranslator codeGen;

    /**
     * Reads standard input when there are no arguments, otherwise the file named by args[0];
     * further arguments are ignored. A missing file, a lexical error, a parse error escaping
     * parseProgram or any other exception ends the run, and only the last case calls
     * System.exit(1).
     */
    public static void main(String[] args) {
        SymbolInfo program = new SymbolInfo();
        keywords = new KeywordTable();
        String[]  initialKeywords = {"begin", "boolean", "character", "end", "false", "function", "get", "integer",
                                     "is", "if", "else", "then", "while", "do", "not", "procedure", "array", "put",
                                     "put_line", "skip_line", "ref", "return", "true", "val", "div", "mod", "and",
                                     "or", "int2char", "char2int"};
        // The reserved words are loaded before any name is declared or looked up during parsing.
        keywords.load(initialKeywords);
        errors = new ErrorReporter();
        codeGen = new AdaToCppTranslator();
        try {
            // Building the parser binds the static input and token state, so it must come before
            // parseProgram; a second construction throws an Error.
            if (args.length == 0) {
                new adac_cpp(System.in);
            } else {
                new adac_cpp(new FileInputStream(args[0]));
            }
            parseProgram(program);
        } catch (FileNotFoundException e) {
            // Reachable only when args is non-empty, since standard input is used otherwise, so
            // args[0] exists here.
            System.err.println ("Fichero "+ args[0]+ " no encontrado.");
        } catch (LexicalException le) {
            System.err.println ("LEX_ERROR: "+ le.getMessage());
        } catch (ParseException pe) {
            // Parse errors inside statements are caught and recovered in parseStatements, so this
            // catch sees only errors in declarations, headers and the program frame.
            ErrorReporter.reportError (pe.getMessage(), pe.currentToken);
        } catch (Exception e) {
            // token is the last consumed token, so the position printed is how far parsing had got
            // when the exception was raised.
            System.err.println("Finalizo traducción por detección de error no controlado: ("
                    + token.beginLine+","+token.beginColumn+"): "+
                            "Símbolo: '"+token.image);
            System.exit(1);
        }
    }

    /**
     * Expects kind 27, a kind 56 name and kind 19, then variables, nested subprograms and the
     * body, and hands the four holders to generateCode. translateProgram runs as soon as the name
     * is read, before anything inside the program is declared.
     */
    private static void parseProgram(SymbolInfo Program) throws ParseException {
        SymbolInfo Variables = new SymbolInfo();
        SymbolInfo Declarations = new SymbolInfo();
        SymbolInfo Statements = new SymbolInfo();
        jj_consume_token(27);
        Token id = jj_consume_token(56);
        codeGen.translateProgram (keywords, id );
        jj_consume_token(19);
        // Top-level variable declarations come first, then nested subprograms, then the main body.
        parseVariableDeclarations(Variables);
        parseDeclarations(Declarations);
        parseBody(Statements);
        // Program is filled only here; the variables, nested subprograms and statements are
        // already translated in their own holders.
        codeGen.generateCode(keywords, Program, Variables, Declarations, Statements);

        // A null code after generateCode is the sign of semantic errors: then nothing goes to
        // standard output and only a message goes to standard error.
        if (Program.code == null) {
            System.err.println("Detectados errores semánticos. No se genera código C++.");
        } else {
            System.out.println(Program.code);
        }
    }

/**
 * Reads zero or more declarations, each a type, one or more names and a closing kind 35. A section
 * with no declarations is valid, because any other next kind simply ends the loop.
 */
private static void parseVariableDeclarations(SymbolInfo Declarations) throws ParseException {
    SymbolInfo Declaration = new SymbolInfo();
    label_1:
    while (true) {
        // The loop runs while the next kind is 12, 13 or 18, the kinds parseType accepts. Each
        // declaration must end with kind 35. The same holder is refilled on every pass.
        switch (jj_ntk == -1 ? jj_ntk() : jj_ntk) {
            case 12:
            case 13:
            case 18:
                parseVariableDeclaration(Declaration);
                jj_consume_token(35);
                AdaToCppTranslator.appendStatement (Declarations, Declaration);
                continue;
            default:
                // Marks choice point 0 as reached without a match at this token, so an error
                // raised here can list the kinds this point accepts.
                jj_la1[0] = jj_gen;
                break label_1;
        }
    }
}

    private static void parseVariableDeclaration (SymbolInfo Declaration) throws ParseException {
        SymbolInfo Type = new SymbolInfo();
        SymbolInfo Names = new SymbolInfo();
        parseType (Type);
        // The type set by parseType is handed to Names before the names are parsed, so every name
        // in the sequence sees it.
        AdaToCppTranslator.copyType (Type, Names);
        parseVariableNames (Names);
        // The declaration text is joined only after every name has been read, so it covers the
        // whole comma list.
        AdaToCppTranslator.joinWithSpace (Declaration, Type, Names);
    }

    /**
     * Maps the next kind 12, 13 or 18 to setIntType, setBoolType or setCharType; any other kind
     * records choice point 1 and raises a ParseException.
     */
    private static void parseType(SymbolInfo Type) throws ParseException {
        switch (jj_ntk == -1 ? jj_ntk() : jj_ntk) {
            case 12:
                jj_consume_token(12);
                codeGen.setIntType (Type );
                break;
            case 13:
                jj_consume_token(13);
                codeGen.setBoolType (Type );
                break;
            case 18:
                jj_consume_token(18);
                codeGen.setCharType (Type );
                break;
            default:
                jj_la1[1] = jj_gen;
                // No token kind is -1, so this consume always fails; it is used only to build the
                // error with the expected kinds, and the throw below is never reached.
                jj_consume_token(-1);
                throw new ParseException();
        }
    }

    /**
     * Name gets the type once; the same holder, with that type field, is then refilled for every
     * later name.
     */
    private static void parseVariableNames(SymbolInfo Names) throws ParseException {
        SymbolInfo Name = new SymbolInfo();
        Name.type = Names.type;
        parseVariableName(Name);
        // The first name's code starts the list; each later name comes after a kind 36 separator
        // and is added by appendCommaList.
        AdaToCppTranslator.copyCode (Names, Name);
        label_2:
        while (true) {
            switch (jj_ntk == -1 ? jj_ntk() : jj_ntk) {
                case 36:
                    break;
                default:
                    jj_la1[2] = jj_gen;
                    break label_2;
            }
            jj_consume_token(36);
            parseVariableName(Name);
            AdaToCppTranslator.appendCommaList (Names, Name);
        }
    }

    private static void parseVariableName(SymbolInfo Name) throws ParseException {
        Token id = null;
        Token size = null;
        // "56 54 8 55" goes to declareArrayVariable; a lone 56 goes to declareScalarVariable.
        if (lookaheadArrayDeclaration(2)) {
            id = jj_consume_token(56);
            jj_consume_token(54);
            size = jj_consume_token(8);
            jj_consume_token(55);
            codeGen.declareArrayVariable (keywords, id, size, Name);
        } else {
            switch (jj_ntk == -1 ? jj_ntk() : jj_ntk) {
                case 56:
                    id = jj_consume_token(56);
                    codeGen.declareScalarVariable (keywords, id, Name);
                    break;
                default:
                    jj_la1[3] = jj_gen;
                    jj_consume_token(-1);
                    throw new ParseException();
            }
        }
    }

/**
 * Nested declarations repeat while the next kind is 16 or 27. Each one brings its own local
 * variables, declarations and body, so nesting is recursive.
 */
private static void parseDeclarations(SymbolInfo Declarations) throws ParseException {
        // One holder serves every nested declaration; appendText adds its text to Declarations
        // before the next pass refills it.
        SymbolInfo Declaration = new SymbolInfo();
        label_3:
        while (true) {
            switch (jj_ntk == -1 ? jj_ntk() : jj_ntk) {
                case 16:
                case 27:
                    break;
                default:
                    jj_la1[4] = jj_gen;
                    break label_3;
            }
            parseDeclaration(Declaration);
            AdaToCppTranslator.appendText(Declarations, Declaration);
        }
}

    /**
     * Kind 16 leads to a function and kind 27 to a procedure; each is built in a fresh holder and
     * its text copied into Declaration.
     */
    private static void parseDeclaration(SymbolInfo Declaration) throws ParseException {
        SymbolInfo Subprogram = new SymbolInfo();
        switch (jj_ntk == -1 ? jj_ntk() : jj_ntk) {
            case 16:
                parseFunction(Subprogram);
                AdaToCppTranslator.copyText (Declaration, Subprogram);
                break;
            case 27:
                parseProcedure(Subprogram);
                AdaToCppTranslator.copyText (Declaration, Subprogram);
                break;
            default:
                jj_la1[5] = jj_gen;
                jj_consume_token(-1);
                throw new ParseException();
        }
    }

/**
 * Procedures nest: header, local variables, nested declarations through parseDeclarations and
 * body, in the same order parseProgram uses for the main program.
 */
private static void parseProcedure(SymbolInfo Procedure) throws ParseException {
        SymbolInfo ProcedureHeader = new SymbolInfo();
        SymbolInfo Variables = new SymbolInfo();
        SymbolInfo Declarations = new SymbolInfo();
        SymbolInfo Statements = new SymbolInfo();
        parseProcedureHeader(ProcedureHeader);
        parseVariableDeclarations(Variables);
        parseDeclarations(Declarations);
        parseBody(Statements);
        // Unlike parseFunction, the procedure source is built by a static translator method rather
        // than the codeGen instance.
        AdaToCppTranslator.buildProcedureSource (keywords, Procedure, ProcedureHeader, Variables, Declarations, Statements);
    }

    /**
     * enterProcedure gets the name before any parameter is read, and buildProcedureDecl runs after
     * the closing kind 19, so the declaration is built from the complete parameter holder.
     */
    private static void parseProcedureHeader(SymbolInfo ProcedureHeader) throws ParseException {
        SymbolInfo Parameters = new SymbolInfo();
        jj_consume_token(27);
        Token id = jj_consume_token(56);
        codeGen.enterProcedure (keywords, ProcedureHeader, Parameters, id);
        parseParameters(Parameters);
        jj_consume_token(19);
        codeGen.buildProcedureDecl (ProcedureHeader, Parameters, id);
    }

    private static void parseFunction(SymbolInfo Function) throws ParseException {
        SymbolInfo FunctionHeader = new SymbolInfo();
        SymbolInfo Variables = new SymbolInfo();
        SymbolInfo Declarations = new SymbolInfo();
        SymbolInfo Statements = new SymbolInfo();
        parseFunctionHeader(FunctionHeader);
        parseVariableDeclarations(Variables);
        parseDeclarations(Declarations);
        parseBody(Statements);
        codeGen.buildFunctionSource (keywords, Function, FunctionHeader, Variables, Declarations, Statements);
    }

/**
 * The return type is parsed before the name, so enterFunction gets both before any parameter is
 * read.
 */
private static void parseFunctionHeader(SymbolInfo FunctionHeader) throws ParseException {
        SymbolInfo Type = new SymbolInfo();
        SymbolInfo Parameters = new SymbolInfo();
        jj_consume_token(16);
        parseType(Type);
        Token id = jj_consume_token(56);
        codeGen.enterFunction (keywords, id, FunctionHeader, Type, Parameters);
        parseParameters(Parameters);
        jj_consume_token(19);
        codeGen.buildFunctionDecl (id, FunctionHeader, Type, Parameters);
    }

    /**
     * Expects kind 52, an optional list of parameter groups and kind 53; the list's types reach
     * Parameters only after the closing token.
     */
    private static void parseParameters(SymbolInfo Parameters) throws ParseException {
        SymbolInfo ParameterList = new SymbolInfo();
        // The formal-parameter list is passed down explicitly to every nested holder, since each
        // one is a fresh object.
        ParameterList.parList = Parameters.parList;
        jj_consume_token(52);
        switch (jj_ntk == -1 ? jj_ntk() : jj_ntk) {
            case 31:
            case 34:
                // The list is parsed only when the next kind is 31 or 34, the modes parseMode
                // accepts. Empty parentheses give an empty list.
                parseParameterList(ParameterList);
                break;
            default:
                jj_la1[6] = jj_gen;
                break;
        }
        jj_consume_token(53);
        AdaToCppTranslator.copyTypeFromSecond (Parameters, ParameterList);
    }

    /**
     * Groups are separated by kind 35. The first group goes through copyFirstGroup; each later one
     * is parsed into the single NextGroup holder and added by appendAndClear.
     */
    private static void parseParameterList (SymbolInfo ParameterList) throws ParseException {
        SymbolInfo NextGroup = new SymbolInfo();
        SymbolInfo FirstGroup = new SymbolInfo();
        FirstGroup.parList = ParameterList.parList;
        NextGroup.parList = ParameterList.parList;
        parseParameterGroup(FirstGroup);
        AdaToCppTranslator.copyFirstGroup (ParameterList, FirstGroup);
        label_4:
        while (true) {
            switch (jj_ntk == -1 ? jj_ntk() : jj_ntk) {
                case 35:
                    break;
                default:
                    jj_la1[7] = jj_gen;
                    break label_4;
            }
            jj_consume_token(35);
            parseParameterGroup(NextGroup);
            AdaToCppTranslator.appendAndClear (ParameterList, NextGroup);
        }
    }

    /**
     * A group is one mode, one type and one or more names separated by kind 36. Mode and type are
     * pushed into Names and NextName before any name is parsed, so every name in the group is
     * declared with them.
     */
    private static void parseParameterGroup (SymbolInfo ParameterGroup) throws ParseException {
        SymbolInfo Mode = new SymbolInfo();
        SymbolInfo TypeMark = new SymbolInfo();
        SymbolInfo Names = new SymbolInfo();
        SymbolInfo NextName = new SymbolInfo();
        Names.parList = ParameterGroup.parList;
        NextName.parList = ParameterGroup.parList;
        parseMode(Mode);
        AdaToCppTranslator.propagateMode (ParameterGroup, Mode, Names, NextName);
        parseType(TypeMark);
        AdaToCppTranslator.propagateTypes (ParameterGroup,  TypeMark, Names, NextName);
        parseParameterName(Names);
        label_5:
        while (true) {
            switch (jj_ntk == -1 ? jj_ntk() : jj_ntk) {
                case 36:
                    break;
                default:
                    jj_la1[8] = jj_gen;
                    break label_5;
            }
            jj_consume_token(36);
            parseParameterName(NextName);
            AdaToCppTranslator.appendCommaText (Names, NextName);
        }
        // The group text is built from mode, type and all collected names only after the last
        // name.
        AdaToCppTranslator.buildParamList (ParameterGroup, Mode, TypeMark, Names);
    }

/**
 * Same shape as parseVariableName: 56 54 8 55 is an array parameter and a lone 56 a scalar one; a
 * mismatch after 56 54 raises an error instead of falling back.
 */
private static void parseParameterName(SymbolInfo ParameterName) throws ParseException {
        Token id = null;
        if (lookaheadArrayParameter(2)) {
            id = jj_consume_token(56);
            jj_consume_token(54);
            Token size = jj_consume_token(8);
            jj_consume_token(55);
            codeGen.declareArrayParameter (keywords, ParameterName, id, size);
        } else {
            switch (jj_ntk == -1 ? jj_ntk() : jj_ntk) {
                case 56:
                    id = jj_consume_token(56);
                    codeGen.declareScalarParameter (keywords, ParameterName, id);
                    break;
                default:
                    jj_la1[9] = jj_gen;
                    jj_consume_token(-1);
                    throw new ParseException();
            }
        }
    }

    /**
     * Kind 31 gives setValMode and kind 34 setRefMode; these are the only kinds parseParameters
     * lets into a list.
     */
    private static void parseMode(SymbolInfo Mode) throws ParseException {
        switch (jj_ntk == -1 ? jj_ntk() : jj_ntk) {
            case 31:
                jj_consume_token(31);
                AdaToCppTranslator.setValMode (Mode);
                break;
            case 34:
                jj_consume_token(34);
                AdaToCppTranslator.setRefMode (Mode);
                break;
            default:
                jj_la1[10] = jj_gen;
                jj_consume_token(-1);
                throw new ParseException();
        }
    }

    /**
     * A body is kind 11, any number of statements, including none, and kind 14.
     */
    private static void parseBody(SymbolInfo Body) throws ParseException {
        jj_consume_token(11);
        parseStatements(Body);
        jj_consume_token(14);
    }

    /**
     * Needs at least one argument, and each must be a variable, plain or indexed, parsed by
     * parseVariable rather than as a general expression.
     */
    private static void parseArgumentList(SymbolInfo ArgumentList) throws ParseException {
        SymbolInfo FirstArgument = new SymbolInfo();
        SymbolInfo NextArgument = new SymbolInfo();
        // extraList is rebuilt here and holds a copy of each argument, in source order.
        ArgumentList.extraList = new ArrayList<>();
        parseVariable(FirstArgument);
        AdaToCppTranslator.addFirstArg(ArgumentList, FirstArgument);
        // The joined code starts from the first argument alone, so one argument gives its code
        // with no comma.
        ArgumentList.code = FirstArgument.code;
        label_10:
        while (true) {
            switch (jj_ntk == -1 ? jj_ntk() : jj_ntk) {
                case 36:
                    break;
                default:
                    jj_la1[11] = jj_gen;
                    break label_10;
            }
            jj_consume_token(36);
            parseVariable(NextArgument);
            AdaToCppTranslator.addNextArg(ArgumentList, NextArgument);
            // For example, arguments a and b give code "a,b" and an extraList holding their two
            // copies in that order.
            ArgumentList.code = ArgumentList.code + "," + NextArgument.code;
        }
    }

    /**
     * Indexed access is chosen when the next two kinds are 56 and 54; a lone 56 takes plain
     * access, and any other kind raises a ParseException.
     */
    private static void parseVariable(SymbolInfo Variable) throws ParseException {
        SymbolInfo Index = new SymbolInfo();
        // The index here is a full expression. The declaration form in parseVariableName
        // accepts only a kind 8 token between 54 and 55.
        if (lookaheadIndexedVariable(2)) {
            Token id = jj_consume_token(56);
            jj_consume_token(54);
            parseExpression(Index);
            jj_consume_token(55);
            codeGen.assignIndexedAccess (keywords, Variable, id, Index);
        } else {
            switch (jj_ntk == -1 ? jj_ntk() : jj_ntk) {
                case 56:
                    Token id = jj_consume_token(56);
                    codeGen.assignVarAccess (keywords, Variable, id);
                    break;
                default:
                    jj_la1[12] = jj_gen;
                    jj_consume_token(-1);
                    throw new ParseException();
            }
        }
    }

    /**
     * Reads statements until the next kind cannot start one, so an empty list is valid and the
     * caller consumes whatever closing token follows.
     */
    private static void parseStatements(SymbolInfo Statements) {
        SymbolInfo Statement = new SymbolInfo();
        label_6:
        while (true) {
            // The loop runs while the next kind can start a statement. These are exactly the kinds
            // parseStatement dispatches on.
            switch (jj_ntk == -1 ? jj_ntk() : jj_ntk) {
                case 17:
                case 20:
                case 23:
                case 28:
                case 29:
                case 30:
                case 32:
                case 56:
                    break;
                default:
                    jj_la1[13] = jj_gen;
                    break label_6;
            }
            // A failed statement is reported and skipped up to and including the next kind 35, and
            // its text is not appended; the loop then goes on, so one error does not end the
            // parse. For if and while, which have no closing 35 of their own, the skip runs to the
            // first 35 inside or after them.
            try {
                parseStatement(Statement);
                AdaToCppTranslator.appendLine (Statements, Statement);
            } catch (ParseException ex) {
                ErrorReporter.reportError(ex.toString(), ex.currentToken);
                skipTo (35);
            }
}
    }

    /**
     * Kinds 17, 28, 29 and 30 go to parseGet, parsePut, parsePutLine and parseSkipLine. Otherwise
     * 56 followed by 52 is a procedure call, tried before assignment because both start with 56.
     * Every branch except if and while consumes a closing kind 35 itself.
     */
    private static void parseStatement(SymbolInfo Statement) throws ParseException {
        SymbolInfo Inner = new SymbolInfo();
        switch (jj_ntk == -1 ? jj_ntk() : jj_ntk) {
            case 17:
                parseGet(Inner);
                jj_consume_token(35);
                AdaToCppTranslator.copyTextOnly (Statement, Inner );
                break;
            case 28:
                parsePut(Inner);
                jj_consume_token(35);
                AdaToCppTranslator.copyTextOnly (Statement, Inner );
                break;
            case 29:
                parsePutLine(Inner);
                jj_consume_token(35);
                AdaToCppTranslator.copyTextOnly (Statement, Inner );
                break;
            case 30:
                parseSkipLine(Inner);
                jj_consume_token(35);
                AdaToCppTranslator.copyTextOnly (Statement, Inner );
                break;
            default:
                jj_la1[14] = jj_gen;
                // Example: tokens 56 52 make the lookahead succeed; 56 followed by 26 fails it,
                // and the kind 56 case below parses an assignment.
                if (lookaheadProcedureCall(2)) {
                    parseProcedureCall(Inner);
                    jj_consume_token(35);
                    AdaToCppTranslator.copyTextOnly (Statement, Inner );
                } else {
                    switch (jj_ntk == -1 ? jj_ntk() : jj_ntk) {
                        case 20:
                            parseIf(Inner);
                            AdaToCppTranslator.copyTextOnly (Statement, Inner );
                            break;
                        case 23:
                            parseWhile(Inner);
                            AdaToCppTranslator.copyTextOnly (Statement, Inner );
                            break;
                        case 32:
                            parseReturn(Inner);
                            jj_consume_token(35);
                            AdaToCppTranslator.copyTextOnly (Statement, Inner );
                            break;
                        case 56:
                            parseAssignment(Inner);
                            jj_consume_token(35);
                            AdaToCppTranslator.copyTextOnly (Statement, Inner );
                            break;
                        default:
                            jj_la1[15] = jj_gen;
                            jj_consume_token(-1);
                            throw new ParseException();
                    }
                }
        }
    }

    private static void parseAssignment(SymbolInfo Assignment) throws ParseException {
        SymbolInfo Variable = new SymbolInfo();
        SymbolInfo Expression = new SymbolInfo();
        parseVariable(Variable);
        jj_consume_token(26);
        parseExpression(Expression);
        // token is now the last token of the expression, and checkAssignment gets it together with
        // the variable and expression holders.
        codeGen.checkAssignment (token, Assignment, Variable, Expression );
    }

    private static void parseProcedureCall(SymbolInfo ProcedureCall) throws ParseException {
        // extraList is reset before the arguments are read, so the call's list starts empty; empty
        // parentheses leave it empty, since parseOptionalExpressions then reads nothing.
        ProcedureCall.extraList = new ArrayList<>();
        Token id = jj_consume_token(56);
        jj_consume_token(52);
        parseOptionalExpressions(ProcedureCall);
        jj_consume_token(53);
        codeGen.checkProcedureCall (keywords, id , ProcedureCall);
    }

    private static void parseGet(SymbolInfo Get) throws ParseException {
        SymbolInfo ArgumentList = new SymbolInfo();
        jj_consume_token(17);
        jj_consume_token(52);
        parseArgumentList(ArgumentList);
        jj_consume_token(53);
        // token here is the closing kind 53 just consumed.
        codeGen.buildReadStmt(keywords, Get, ArgumentList, token);
    }

    private static void parseSkipLine(SymbolInfo SkipLine) throws ParseException {
        jj_consume_token(30);
        jj_consume_token(52);
        jj_consume_token(53);
        // The emitted C++ reads and discards characters up to the next newline or the end of the
        // input. The outer braces keep c local, so several skip_line calls can share one scope.
        SkipLine.code = "{" + "//skip_line()"
                + "\n" + "int c;"
                + "\n" + "c = getchar();"
                + "\n" + "while (c != '\\n' && c != EOF) {"
                + "\n" + "c = getchar();"
                + "\n" + "}}";
    }

    /**
     * put needs at least one expression, since parseExpressionSequence is called directly;
     * parsePutLine below accepts empty parentheses.
     */
    private static void parsePut(SymbolInfo Put) throws ParseException {
        Put.extraList = new ArrayList<>();
        jj_consume_token(28);
        jj_consume_token(52);
        parseExpressionSequence(Put);
        jj_consume_token(53);
        codeGen.buildWriteStmt(Put, token);
    }

    private static void parsePutLine(SymbolInfo PutLine) throws ParseException {
        PutLine.extraList = new ArrayList<>();
        jj_consume_token(29);
        jj_consume_token(52);
        parseOptionalExpressions(PutLine);
        jj_consume_token(53);
        codeGen.buildWriteLnStmt(PutLine, token);
    }

/**
 * checkIfGuard runs before kind 22 is consumed, so the token it gets is the last token of the
 * guard.
 */
private static void parseIf(SymbolInfo If) throws ParseException {
        SymbolInfo Expression = new SymbolInfo();
        SymbolInfo ThenStatements = new SymbolInfo();
        SymbolInfo ElsePart = new SymbolInfo();
        jj_consume_token(20);
        parseExpression(Expression);
        codeGen.checkIfGuard(Expression, token);
        jj_consume_token(22);
        parseStatements(ThenStatements);
        // The else branch is optional. Without it, ElsePart is still empty when buildIfStmt
        // runs.
        switch (jj_ntk == -1 ? jj_ntk() : jj_ntk) {
            case 21:
                parseElse(ElsePart);
                break;
            default:
                jj_la1[16] = jj_gen;
                break;
        }
        jj_consume_token(14);
        AdaToCppTranslator.buildIfStmt(If, Expression, ThenStatements, ElsePart);
    }

    /**
     * Reached only when the next kind is 21; the else part has no condition, just its statements.
     */
    private static void parseElse (SymbolInfo ElsePart) throws ParseException {
        SymbolInfo Statements = new SymbolInfo();
        jj_consume_token(21);
        parseStatements(Statements);
        AdaToCppTranslator.buildElse(ElsePart, Statements);
    }

    /**
     * Kind 23, guard, kind 24, statements, kind 14. As in parseIf, the guard is checked before
     * kind 24 is consumed.
     */
    private static void parseWhile(SymbolInfo While) throws ParseException {
        SymbolInfo Expression = new SymbolInfo();
        SymbolInfo Statements = new SymbolInfo();
        jj_consume_token(23);
        parseExpression(Expression);
        codeGen.checkWhileGuard(Expression, token);
        jj_consume_token(24);
        parseStatements(Statements);
        jj_consume_token(14);
        AdaToCppTranslator.buildWhileStmt(While, Expression, Statements );
    }

private static void parseReturn(SymbolInfo Return) throws ParseException {
        SymbolInfo Expression = new SymbolInfo();
        jj_consume_token(32);
        parseExpression(Expression);
        // buildReturn gets the expression and the current token, the last one the expression
        // consumed.
        codeGen.buildReturn(Return, Expression, token);
    }

/**
 * The listed kinds are exactly those an expression can start with: the signs 39 and 40 from
 * parseSimpleExpression and the factor starts 8, 9, 10, 15, 25, 33, 37, 38, 52 and 56. Any other
 * kind leaves Expressions untouched, which is how empty parentheses are read.
 */
private static void parseOptionalExpressions(SymbolInfo Expressions) throws ParseException {
        switch (jj_ntk == -1 ? jj_ntk() : jj_ntk) {
            case 8:
            case 9:
            case 10:
            case 15:
            case 25:
            case 33:
            case 37:
            case 38:
            case 39:
            case 40:
            case 52:
            case 56:
                parseExpressionSequence(Expressions);
                break;
            default:
                jj_la1[17] = jj_gen;
                break;
        }
    }

/**
 * One or more expressions separated by kind 36, added in source order by addFirstArg and
 * addNextArg; NextExpression is one holder refilled for each later expression.
 */
private static void parseExpressionSequence (SymbolInfo ExpressionSequence) throws ParseException {
        SymbolInfo FirstExpression = new SymbolInfo();
        SymbolInfo NextExpression = new SymbolInfo();
        parseExpression(FirstExpression);
        AdaToCppTranslator.addFirstArg(ExpressionSequence, FirstExpression);
        label_7:
        while (true) {
            switch (jj_ntk == -1 ? jj_ntk() : jj_ntk) {
                case 36:
                    break;
                default:
                    jj_la1[18] = jj_gen;
                    break label_7;
            }
            jj_consume_token(36);
            parseExpression(NextExpression);
            AdaToCppTranslator.addNextArg(ExpressionSequence, NextExpression);
        }
    }

    /**
     * At most one relational operator is read, with no loop after it: in 56 47 56 47 56 the second
     * 47 is left unread here for the caller to deal with.
     */
    private static void parseExpression(SymbolInfo Expression) throws ParseException {
        SymbolInfo SimpleExpression = new SymbolInfo();
        SymbolInfo RelationalOperator = new SymbolInfo();
        SymbolInfo SimpleExpression0 = new SymbolInfo();
        parseSimpleExpression(SimpleExpression);
        // The left side's state is copied before any operator is seen, so a lone simple expression
        // still passes its state up.
        AdaToCppTranslator.copyExprState (Expression, SimpleExpression);
        switch (jj_ntk == -1 ? jj_ntk() : jj_ntk) {
            case 46:
            case 47:
            case 48:
            case 49:
            case 50:
            case 51:
                parseRelationalOperator(RelationalOperator);
                parseSimpleExpression(SimpleExpression0);
                codeGen.buildBoolOp(Expression, SimpleExpression, RelationalOperator, SimpleExpression0, token);
                break;
            default:
                jj_la1[19] = jj_gen;
                break;
        }
        // Runs in both cases; without an operator, RelationalOperator and SimpleExpression0 are
        // still the fresh holders made at the top.
        codeGen.buildRelCheck (Expression, SimpleExpression, RelationalOperator, SimpleExpression0, token);
    }

    /**
     * Maps each kind 46 to 51 to C++ comparison text padded with spaces, for example kind 49 to "
     * >= "; any other kind raises a ParseException.
     */
    private static void parseRelationalOperator (SymbolInfo RelationalOperator) throws ParseException {
        switch (jj_ntk == -1 ? jj_ntk() : jj_ntk) {
            case 46:
                jj_consume_token(46);
                RelationalOperator.code = " > ";
                break;
            case 47:
                jj_consume_token(47);
                RelationalOperator.code = " < ";
                break;
            case 48:
                jj_consume_token(48);
                RelationalOperator.code = " == ";
                break;
            case 49:
                jj_consume_token(49);
                RelationalOperator.code = " >= ";
                break;
            case 50:
                jj_consume_token(50);
                RelationalOperator.code = " <= ";
                break;
            case 51:
                jj_consume_token(51);
                RelationalOperator.code = " != ";
                break;
            default:
                jj_la1[20] = jj_gen;
                jj_consume_token(-1);
                throw new ParseException();
        }
    }

    /**
     * A leading kind 39 or 40 sets a sign on SimpleExpression itself before the first term is
     * parsed; without one, choice point 22 is recorded and parsing goes straight to the term.
     */
    private static void parseSimpleExpression(SymbolInfo SimpleExpression) throws ParseException {
        SymbolInfo FirstTerm = new SymbolInfo();
        SymbolInfo AddingOperator = new SymbolInfo();
        SymbolInfo NextTerm = new SymbolInfo();
        switch (jj_ntk == -1 ? jj_ntk() : jj_ntk) {
            case 39:
            case 40:
                switch (jj_ntk == -1 ? jj_ntk() : jj_ntk) {
                    case 39:
                        jj_consume_token(39);
                        AdaToCppTranslator.setPlusInt (SimpleExpression);
                        break;
                    case 40:
                        jj_consume_token(40);
                        AdaToCppTranslator.setMinusInt (SimpleExpression);
                        break;
                    default:
                        jj_la1[21] = jj_gen;
                        jj_consume_token(-1);
                        throw new ParseException();
                }
                break;
            default:
                jj_la1[22] = jj_gen;
                break;
        }
        parseTerm(FirstTerm);
        codeGen.buildSimpleExpr (SimpleExpression, FirstTerm, token);
        // Each further term is joined by kind 39, 40 or 45. The same AddingOperator and NextTerm
        // holders are refilled on every pass, and FirstTerm is passed to buildAddExpr each time as
        // well.
        label_8:
        while (true) {
            switch (jj_ntk == -1 ? jj_ntk() : jj_ntk) {
                case 39:
                case 40:
                case 45:
                    break;
                default:
                    jj_la1[23] = jj_gen;
                    break label_8;
            }
            parseAddingOperator(AddingOperator);
            parseTerm(NextTerm);
            codeGen.buildAddExpr (SimpleExpression, FirstTerm, AddingOperator, NextTerm, token);
        }
        // buildAddCheck runs once after the loop, also when no operator followed the first term.
        codeGen.buildAddCheck (SimpleExpression, FirstTerm, AddingOperator, NextTerm, token);
    }

    private static void parseAddingOperator(SymbolInfo AddingOperator) throws ParseException {
        switch (jj_ntk == -1 ? jj_ntk() : jj_ntk) {
            case 39:
                jj_consume_token(39);
                AdaToCppTranslator.setPlusOp (AddingOperator);
                break;
            case 40:
                jj_consume_token(40);
                AdaToCppTranslator.setMinusOp (AddingOperator);
                break;
            case 45:
                jj_consume_token(45);
                AdaToCppTranslator.setOrOp (AddingOperator);
                break;
            default:
                jj_la1[24] = jj_gen;
                jj_consume_token(-1);
                throw new ParseException();
        }
    }

    /**
     * Factors are joined by kinds 41 to 44. As in parseSimpleExpression, the operator and
     * next-factor holders are reused across passes, and buildMulCheck runs once at the end, even
     * for a single factor.
     */
    private static void parseTerm(SymbolInfo Term) throws ParseException {
        SymbolInfo FirstFactor = new SymbolInfo();
        SymbolInfo MultiplyingOperator = new SymbolInfo();
        SymbolInfo NextFactor = new SymbolInfo();
        parseFactor(FirstFactor);
        AdaToCppTranslator.copyExprFlags (Term, FirstFactor);
        label_9:
        while (true) {
            switch (jj_ntk == -1 ? jj_ntk() : jj_ntk) {
                case 41:
                case 42:
                case 43:
                case 44:
                    break;
                default:
                    jj_la1[25] = jj_gen;
                    break label_9;
            }
            parseMultiplyingOperator(MultiplyingOperator);
            parseFactor(NextFactor);
            codeGen.buildMulExpr (Term, FirstFactor, MultiplyingOperator, NextFactor, token);
        }
        codeGen.buildMulCheck (Term, FirstFactor, MultiplyingOperator, NextFactor, token);
    }

    /**
     * Maps kinds 41, 42, 43 and 44 to setMulOp, setDivOp, setModOp and setAndOp; any other kind
     * raises a ParseException.
     */
    private static void parseMultiplyingOperator(SymbolInfo MultiplyingOperator) throws ParseException {
        switch (jj_ntk == -1 ? jj_ntk() : jj_ntk) {
            case 41:
                jj_consume_token(41);
                AdaToCppTranslator.setMulOp (MultiplyingOperator);
                break;
            case 42:
                jj_consume_token(42);
                AdaToCppTranslator.setDivOp (MultiplyingOperator);
                break;
            case 43:
                jj_consume_token(43);
                AdaToCppTranslator.setModOp (MultiplyingOperator);
                break;
            case 44:
                jj_consume_token(44);
                AdaToCppTranslator.setAndOp (MultiplyingOperator);
                break;
            default:
                jj_la1[26] = jj_gen;
                jj_consume_token(-1);
                throw new ParseException();
        }
    }

    private static void parseFactor(SymbolInfo Factor) throws ParseException {
        SymbolInfo Inner = new SymbolInfo();
        // extraList is reset for every factor, so the arguments that parseOptionalExpressions
        // collects for a function call start from an empty list.
        Factor.extraList = new ArrayList<>();
        // Kind 25 recurses into parseFactor, so 25 25 56 nests two levels deep; 37 and 38 wrap a
        // parenthesised expression in a conversion, and 52 is a plain parenthesised expression.
        switch (jj_ntk == -1 ? jj_ntk() : jj_ntk) {
            case 25:
                Token not = jj_consume_token(25);
                parseFactor(Inner);
                codeGen.buildNotExpr (Factor, Inner, not);
                break;

            case 37:
                Token int2char = jj_consume_token(37);
                jj_consume_token(52);
                parseExpression(Inner);
                jj_consume_token(53);
                codeGen.buildInt2Char (Factor, Inner, int2char);
                break;
            case 38:
                Token char2int = jj_consume_token(38);
                jj_consume_token(52);
                parseExpression(Inner);
                jj_consume_token(53);
                codeGen.buildChar2Int (Factor, Inner, char2int);
                break;

            case 52:
                jj_consume_token(52);
                parseExpression(Inner);
                jj_consume_token(53);
                AdaToCppTranslator.buildParen (Factor, Inner);
                break;

            default:
                jj_la1[27] = jj_gen;
                // Order matters: 56 52 is a function call, 56 54 an array element, and only a 56
                // followed by anything else reaches the plain variable read below.
                if (lookaheadFunctionCall(2)) {
                    Token id = jj_consume_token(56);
                    jj_consume_token(52);
                    // The arguments go into Factor's extraList, which was reset at the top of this
                    // method.
                    parseOptionalExpressions(Factor);
                    jj_consume_token(53);
                    codeGen.checkFuncCall (keywords, Factor, id);
                } else if (lookaheadArrayElement(2)) {
                    Token id = jj_consume_token(56);
                    jj_consume_token(54);
                    parseExpression(Inner);
                    jj_consume_token(55);
                    codeGen.checkArrayRef (keywords, Factor, Inner, id);
                } else {
                    switch (jj_ntk == -1 ? jj_ntk() : jj_ntk) {
                        case 8:
                            Token number = jj_consume_token(8);
                            AdaToCppTranslator.setIntLiteral (Factor, number);
                            break;
                        case 9:
                            Token character = jj_consume_token(9);
                            AdaToCppTranslator.setCharLiteral (Factor, character);
                            break;
                        case 10:
                            Token string = jj_consume_token(10);
                            AdaToCppTranslator.setStringLiteral (Factor, string);
                            break;
                        case 15:
                            jj_consume_token(15);
                            AdaToCppTranslator.setFalseLiteral (Factor);
                            break;
                        case 33:
                            jj_consume_token(33);
                            AdaToCppTranslator.setTrueLiteral (Factor);
                            break;
                        case 56:
                            Token id = jj_consume_token(56);
                            codeGen.readVariable (keywords, Factor, id);
                            break;
                        default:
                            jj_la1[28] = jj_gen;
                            jj_consume_token(-1);
                            throw new ParseException();
                    }
                }
        }
    }

    // Panic-mode recovery: discards tokens up to the given kind (the statement terminator) or the end
    // of input.
    private static void skipTo(int kind) {
        System.err.println("*************** Recupero en modo pánico: saltando todo hasta '" + tokenImage[kind] + "'");
        Token t;
        // The matching token is consumed too, so parsing resumes just after it; kind 0 ends the
        // loop at the end of input.
        while ((t = getNextToken()).kind != kind && t.kind != 0) {
        }
    }

    // Two-token lookaheads; each records its position so the error report can replay it.
    private static boolean lookaheadArrayDeclaration(int xla) {
        // jj_la is the budget of tokens the scan may read, starting after the current token. A
        // true return from the scan means a mismatch, so it is negated; a LookaheadException means
        // all xla tokens matched, which counts as success. The finally block records slot 0
        // whatever the outcome.
        jj_la = xla;
        jj_lastpos = jj_scanpos = token;
        try {
            return (!scanArrayDeclaration());
        } catch (LookaheadException ls) {
            return true;
        } finally {
            jj_save(0, xla);
        }
    }

    private static boolean lookaheadArrayParameter(int xla) {
        // Same mechanism as lookaheadArrayDeclaration, recorded in slot 1.
        jj_la = xla;
        jj_lastpos = jj_scanpos = token;
        try {
            return (!scanArrayParameter());
        } catch (LookaheadException ls) {
            return true;
        } finally {
            jj_save(1, xla);
        }
    }

    private static boolean lookaheadIndexedVariable(int xla) {
        // Same mechanism, recorded in slot 2, which jj_rescan_token maps back to
        // scanIndexedVariable.
        jj_la = xla;
        jj_lastpos = jj_scanpos = token;
        try {
            return (!scanIndexedVariable());
        } catch (LookaheadException ls) {
            return true;
        } finally {
            jj_save(2, xla);
        }
    }

    private static boolean lookaheadProcedureCall(int xla) {
        // Same mechanism, recorded in slot 3.
        jj_la = xla;
        jj_lastpos = jj_scanpos = token;
        try {
            return (!scanProcedureCall());
        } catch (LookaheadException ls) {
            return true;
        } finally {
            jj_save(3, xla);
        }
    }

    private static boolean lookaheadFunctionCall(int xla) {
        // Same mechanism, recorded in slot 4.
        jj_la = xla;
        jj_lastpos = jj_scanpos = token;
        try {
            return (!scanFunctionCall());
        } catch (LookaheadException ls) {
            return true;
        } finally {
            jj_save(4, xla);
        }
    }

    private static boolean lookaheadArrayElement(int xla) {
        // Same mechanism, recorded in slot 5.
        jj_la = xla;
        jj_lastpos = jj_scanpos = token;
        try {
            return (!scanArrayElement());
        } catch (LookaheadException ls) {
            return true;
        } finally {
            jj_save(5, xla);
        }
    }

    /**
     * Returns true on a mismatch and false on a match, the reverse of the lookahead's result. For
     * 56 then 54 with a budget of 2, the second jj_scan_token spends the budget and throws before
     * false is reached.
     */
    private static boolean scanArrayElement() {
        if (jj_scan_token(56)) {
            return true;
        }
        if (jj_scan_token(54)) {
            return true;
        }
        return false;
    }

    /**
     * Checks kind 56 then kind 54, the same pair as scanArrayElement.
     */
    private static boolean scanIndexedVariable() {
        if (jj_scan_token(56)) {
            return true;
        }
        if (jj_scan_token(54)) {
            return true;
        }
        return false;
    }

    /**
     * Delegates to scanCallStart, which checks kind 56 then kind 52.
     */
    private static boolean scanProcedureCall() {
        if (scanCallStart()) {
            return true;
        }
        return false;
    }

    /**
     * Kind 56 then kind 52, the same pair scanCallStart checks, so a name followed by 52 is read
     * as a call both in statements and in factors.
     */
    private static boolean scanFunctionCall() {
        if (jj_scan_token(56)) {
            return true;
        }
        if (jj_scan_token(52)) {
            return true;
        }
        return false;
    }

    private static boolean scanCallStart() {
        if (jj_scan_token(56)) {
            return true;
        }
        if (jj_scan_token(52)) {
            return true;
        }
        return false;
    }

    /**
     * Checks only 56 then 54, so the size token is not looked at before the array form is
     * committed.
     */
    private static boolean scanArrayDeclaration() {
        if (jj_scan_token(56)) {
            return true;
        }
        if (jj_scan_token(54)) {
            return true;
        }
        return false;
    }

    /**
     * Checks only 56 then 54, like scanArrayDeclaration.
     */
    private static boolean scanArrayParameter() {
        if (jj_scan_token(56)) {
            return true;
        }
        if (jj_scan_token(54)) {
            return true;
        }
        return false;
    }

    /**
     * Set by the constructor; because all parser state is static, a second construction is
     * refused.
     */
    private static boolean jj_initialized_once = false;
    private static TokenManager token_source;
    private static CharStream jj_input_stream;
    /**
     * Last consumed token; tokens already read by a lookahead hang off token.next and are reused
     * rather than read again.
     */
    private static Token token;
    private static Token jj_nt;
    /**
     * Kind of the next token, or -1 when it has not been fetched since the last consume.
     */
    private static int jj_ntk;
    /**
     * Scan cursors: jj_scanpos is the token being matched and jj_lastpos the furthest token the
     * current scan has read.
     */
    private static Token jj_scanpos, jj_lastpos;
    /**
     * Tokens left in the current lookahead; when it reaches 0 on a match at the furthest point,
     * jj_scan_token throws jj_ls.
     */
    private static int jj_la;
    /**
     * Counts tokens consumed; compared with jj_la1 entries and lookahead records to tell which
     * choice points and scans belong to the current position.
     */
    private static int jj_gen;

    /**
     * One entry per choice point, indices 0 to 28, holding the jj_gen at which that point last
     * took its default branch.
     */
    private static final int[] jj_la1 = new int[29];
    /**
     * Bit masks of expected kinds per choice point: bit j of jj_la1_0[i] stands for kind j and bit
     * j of jj_la1_1[i] for kind 32 + j, as generateParseError reads them.
     */
    private static int[] jj_la1_0 = {274432, 274432, 0, 0, 134283264, 134283264, Integer.MIN_VALUE, 0, 0, 0,
            Integer.MIN_VALUE, 0, 0, 1888616448, 1879179264, 9437184, 2097152, 33588992, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            33554432, 34560};
    private static int[] jj_la1_1 = {0, 0, 16, 16777216, 0, 0, 4, 8, 16, 16777216, 4, 16, 16777216, 16777217, 0,
            16777217, 0, 17826274, 16, 1032192, 1032192, 384, 384, 8576, 8576, 7680, 7680, 1048672, 16777218};
    /**
     * One list of lookahead records per slot 0 to 5, replayed when an error report is built.
     */
    private static final JJCalls[] jj_2_rtns = new JJCalls[6];
    /**
     * True only while jj_rescan_token replays lookaheads, which makes jj_scan_token record the
     * kinds it expected.
     */
    private static boolean jj_rescan = false;
    /**
     * Counts successful consumes toward the next cleanup of stale lookahead records.
     */
    private static int jj_gc = 0;
    /**
     * Single shared exception thrown to end a scan once its budget is spent.
     */
    private static final LookaheadException jj_ls = new LookaheadException();

    private adac_cpp(InputStream stream) {
        this(stream, null);
    }
    private adac_cpp(InputStream stream, String encoding) {
        // All parser state is static, so only one construction per run is allowed; a later one
        // prints a message and throws an Error.
        if (jj_initialized_once) {
            System.out.println("ERROR: Second call to constructor of static parser.  ");
            System.out.println("       You must either use ReInit() or set the JavaCC option STATIC to false");
            System.out.println("       during parser generation.");
            throw new Error();
        }
        jj_initialized_once = true;
        try {
            jj_input_stream = new CharStream(stream, encoding, 1, 1);
        } catch(UnsupportedEncodingException uee) {
            // An unsupported encoding is rethrown as an unchecked exception.
            throw new RuntimeException(uee);
        }
        token_source = new TokenManager(jj_input_stream);
        token = new Token();
        // -1 makes the first jj_ntk lookup fetch a token.
        jj_ntk = -1;
        jj_gen = 0;
        // jj_gen starts at 0, so -1 means no choice point counts as reached before parsing begins.
        for (int i = 0; i < 29; i++) jj_la1[i] = -1;
        for (int i = 0; i < jj_2_rtns.length; i++) jj_2_rtns[i] = new JJCalls();
    }

    /**
     * Moves to the next token, reusing one already read by a lookahead, and returns it if its kind
     * matches. On a mismatch token is put back, so the error is reported from the last good token,
     * and the wanted kind is stored in jj_kind for generateParseError.
     */
    private static Token jj_consume_token(int kind) throws ParseException {
        Token oldToken;
        if ((oldToken = token).next != null) token = token.next;
        else token = token.next = TokenManager.getNextToken();
        jj_ntk = -1;
        if (token.kind == kind) {
            jj_gen++;
            // After every 101 successful consumes, lookahead records whose generation is behind
            // jj_gen drop their start token, so they no longer hold on to old tokens.
            if (++jj_gc > 100) {
                jj_gc = 0;
                for (int i = 0; i < jj_2_rtns.length; i++) {
                    JJCalls c = jj_2_rtns[i];
                    while (c != null) {
                        if (c.gen < jj_gen) c.first = null;
                        c = c.next;
                    }
                }
            }
            return token;
        }
        token = oldToken;
        jj_kind = kind;
        throw generateParseError();
    }

    /**
     * Moves the scan cursor one token on, reading a new token and charging the budget only when
     * the cursor is at the furthest point read. Returns true on a mismatch. With budget 2 over 56
     * 54: the first call leaves jj_la at 1 and returns false; the second brings it to 0 on a match
     * and throws jj_ls, which the lookahead method turns into success.
     */
    private static boolean jj_scan_token(int kind) {
        if (jj_scanpos == jj_lastpos) {
            jj_la--;
            if (jj_scanpos.next == null) {
                jj_lastpos = jj_scanpos = jj_scanpos.next = TokenManager.getNextToken();
            } else {
                jj_lastpos = jj_scanpos = jj_scanpos.next;
            }
        } else {
            jj_scanpos = jj_scanpos.next;
        }
        if (jj_rescan) {
            // During a replay, i is the distance from token to the cursor, 1 for the token right
            // after it, and the scanned kind is recorded at that position.
            int i = 0; Token tok = token;
            while (tok != null && tok != jj_scanpos) { i++; tok = tok.next; }
            if (tok != null) jj_add_error_token(kind, i);
        }
        if (jj_scanpos.kind != kind) return true;
        if (jj_la == 0 && jj_scanpos == jj_lastpos) throw jj_ls;
        return false;
    }

    /**
     * Advances without checking the kind and bumps jj_gen like a consume; skipTo is its only
     * caller here.
     */
    private static Token getNextToken() {
        if (token.next != null) token = token.next;
        else token = token.next = TokenManager.getNextToken();
        jj_ntk = -1;
        jj_gen++;
        return token;
    }

    /**
     * Peeks at the next kind, reading one token into token.next if none is buffered, and caches
     * the kind in jj_ntk until the next consume.
     */
    private static int jj_ntk() {
        if ((jj_nt=token.next) == null)
            return (jj_ntk = (token.next=TokenManager.getNextToken()).kind);
        else
            return (jj_ntk = jj_nt.kind);
    }

    /**
     * Expected-token sequences for the error being built, each an int array of kinds.
     */
    private static List jj_expentries = new ArrayList<>();
    private static int[] jj_expentry;
    private static int jj_kind = -1;
    /**
     * Sequence being built during a replay, up to 100 tokens long, with jj_endpos as its current
     * length.
     */
    private static int[] jj_lasttokens = new int[100];
    private static int jj_endpos;

    /**
     * Extends the sequence when pos follows its end; otherwise stores it once in jj_expentries and
     * starts a new one at pos. Example: 56 at pos 1 then 54 at pos 2 give [56, 54] with jj_endpos
     * 2; a later call at pos 1 stores [56, 54] and starts over with its kind as the only element;
     * a call at pos 0 only stores.
     */
    private static void jj_add_error_token(int kind, int pos) {
        if (pos >= 100) return;
        if (pos == jj_endpos + 1) {
            jj_lasttokens[jj_endpos++] = kind;
        } else if (jj_endpos != 0) {
            jj_expentry = new int[jj_endpos];
            for (int i = 0; i < jj_endpos; i++) {
                jj_expentry[i] = jj_lasttokens[i];
            }
            boolean exists = false;
            for (java.util.Iterator it = jj_expentries.iterator(); it.hasNext();) {
                int[] oldentry = (int[])(it.next());
                if (oldentry.length == jj_expentry.length) {
                    exists = true;
                    for (int i = 0; i < jj_expentry.length; i++) {
                        if (oldentry[i] != jj_expentry[i]) {
                            exists = false;
                            break;
                        }
                    }
                    if (exists) break;
                }
            }
            if (!exists) jj_expentries.add(jj_expentry);
            if (pos != 0) jj_lasttokens[(jj_endpos = pos) - 1] = kind;
        }
    }

    /**
     * Collects the expected kinds: the kind a failed consume wanted, plus the masks of every
     * choice point that took its default branch at the current jj_gen. Each such kind becomes a
     * one-element sequence, and replayed lookaheads add longer sequences.
     */
    private static ParseException generateParseError() {
        jj_expentries.clear();
        boolean[] la1tokens = new boolean[62];
        if (jj_kind >= 0) {
            la1tokens[jj_kind] = true;
            jj_kind = -1;
        }
        for (int i = 0; i < 29; i++) {
            if (jj_la1[i] == jj_gen) {
                for (int j = 0; j < 32; j++) {
                    if ((jj_la1_0[i] & (1<<j)) != 0) {
                        la1tokens[j] = true;
                    }
                    if ((jj_la1_1[i] & (1<<j)) != 0) {
                        la1tokens[32+j] = true;
                    }
                }
            }
        }
        for (int i = 0; i < 62; i++) {
            if (la1tokens[i]) {
                jj_expentry = new int[1];
                jj_expentry[0] = i;
                jj_expentries.add(jj_expentry);
            }
        }
        // Resets the replay buffer, replays the recorded lookaheads, then the call at position 0
        // stores whatever sequence is still pending.
        jj_endpos = 0;
        jj_rescan_token();
        jj_add_error_token(0, 0);
        int[][] exptokseq = new int[jj_expentries.size()][];
        for (int i = 0; i < jj_expentries.size(); i++) {
            exptokseq[i] = (int[])jj_expentries.get(i);
        }
        // token is the last good token, since jj_consume_token restored it before calling here.
        return new ParseException(token, exptokseq, tokenImage);
    }

    // Replays the recorded lookaheads so the tokens they expected join the error report.
    private static void jj_rescan_token() {
        // Only records with gen above jj_gen are replayed, those whose scan reached past the
        // current position. Each restarts from its saved start token and budget, and the
        // LookaheadException that a completed scan throws is swallowed.
        jj_rescan = true;
        for (int i = 0; i < 6; i++) {
            try {
                JJCalls p = jj_2_rtns[i];
                do {
                    if (p.gen > jj_gen) {
                        jj_la = p.arg; jj_lastpos = jj_scanpos = p.first;
                        switch (i) {
                            case 0: scanArrayDeclaration(); break;
                            case 1: scanArrayParameter(); break;
                            case 2: scanIndexedVariable(); break;
                            case 3: scanProcedureCall(); break;
                            case 4: scanFunctionCall(); break;
                            case 5: scanArrayElement(); break;
                        }
                    }
                    p = p.next;
                } while (p != null);
            } catch (LookaheadException ls) { }
        }
        jj_rescan = false;
    }

    /**
     * Walks the slot's list past records that are still live, appending a new record if all are,
     * then stores the start token, the budget and gen = jj_gen + xla - jj_la. Example: with budget
     * 2, a scan that mismatches on its first token leaves jj_la at 1, giving gen = jj_gen + 1; a
     * scan that reads both tokens gives jj_gen + 2.
     */
    private static void jj_save(int index, int xla) {
        JJCalls p = jj_2_rtns[index];
        while (p.gen > jj_gen) {
            if (p.next == null) { p = p.next = new JJCalls(); break; }
            p = p.next;
        }
        p.gen = jj_gen + xla - jj_la; p.first = token; p.arg = xla;
    }
}
