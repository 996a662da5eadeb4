/*
 * Tests the translator end to end. Each case writes a source program into a temporary directory,
 * runs the translator as a separate java process on target/classes, and checks its standard output
 * and standard error. Valid output is then compiled with g++ and run on a given input. run is the
 * single path for every process, translate builds on it, and compileAndRun chains two runs. Every
 * run writes out.txt and err.txt in the same directory, so each result is read before the next run
 * starts.
 */
package traductor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * Each translation runs as users run it, in its own java process: the parser is static and
 * refuses a second instance in one JVM.
 */
class AdacCppTest {
    /**
     * JUnit gives each test a fresh directory, so files from one test never reach another.
     */
    @TempDir
    Path dir;

    /** Standard output and standard error of one run. */
    record Run(String out, String err) {}

    /**
     * Output goes to files rather than pipes, so nothing has to drain pipes while waitFor blocks.
     */
    private Run run(List<String> command, Path input) throws Exception {
        File out = dir.resolve("out.txt").toFile(), err = dir.resolve("err.txt").toFile();
        ProcessBuilder builder = new ProcessBuilder(command).redirectOutput(out).redirectError(err);
        if (input != null) builder.redirectInput(input.toFile());
        Process process = builder.start();
        // The exit code is not checked; a run is judged only by what it prints.
        process.waitFor();
        return new Run(Files.readString(out.toPath(), StandardCharsets.UTF_8), Files.readString(err.toPath(), StandardCharsets.UTF_8));
    }

    /** The translator on the built classes, as a command with the given arguments. */
    private static List<String> translator(String... args) {
        // The same java binary that runs the tests, with UTF-8 forced so that accented messages
        // read back exactly.
        List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-Dfile.encoding=UTF-8", "-cp", "target/classes", "traductor.adac_cpp"));
        command.addAll(List.of(args));
        return command;
    }

    private Run translate(String source, boolean onStandardInput) throws Exception {
        Path file = Files.writeString(dir.resolve("prog.adb"), source);
        // With onStandardInput the file is fed as standard input and no argument is given;
        // otherwise its path is the only argument.
        return onStandardInput ? run(translator(), file) : run(translator(file.toString()), null);
    }

    private Run translate(String source) throws Exception {
        return translate(source, false);
    }

    /** Compiles the C++ with g++ and runs it on the given input; returns what it prints. */
    private String compileAndRun(String cpp, String input) throws Exception {
        Path source = Files.writeString(dir.resolve("prog.cpp"), cpp);
        String exe = dir.resolve("prog").toString();
        // Any g++ diagnostic, even a warning, fails the test, with the C++ as the failure message.
        Run gcc = run(List.of("g++", "-o", exe, source.toString()), null);
        assertEquals("", gcc.err(), cpp);
        return run(List.of(exe), Files.writeString(dir.resolve("input.txt"), input)).out();
    }

    /** Each error is on standard error, with its position. */
    private static void assertReported(Run run, String... errors) {
        // Only containment is checked, so a message may be given as a prefix, and the order of the
        // messages is not tested.
        for (String error : errors) assertTrue(run.err().contains("ERROR " + error), run.err());
    }

    /**
     * Nested scopes and arrays: cambia writes b[0] by reference and a[1] by value, and suma reads
     * the enclosing i.
     */
    private static final String WHOLE_PROGRAM = """
            -- every construct of the language
            procedure prueba is
            integer n, total, v[3];
            boolean ok;
            character c;

            procedure cambia(val integer a[3]; ref integer b[3]; ref integer r) is
              integer i;
              procedure suma(val integer k) is
              begin
                r := r + k + i;
              end
            begin
              b[0] := 42;
              a[1] := 99;
              i := 1;
              suma(10);
            end

            function integer doble(val integer x) is
            begin
              return x * 2;
            end

            begin
              get(n, c);
              skip_line();
              get(total);
              v[0] := 1; v[1] := 2; v[2] := 3;
              cambia(v, v, total);
              put_line("total=", total, " v=", v[0], v[1]);
              while n > 0 do
                put(n, ' ');
                n := n - 1;
              end
              put_line();
              if (doble(4) = 8) and true then
                put_line("doble");
              else
                put_line("mal");
              end
              ok := not (3 >= 4) or false;
              put_line(ok, 7 div 2, 7 mod 3, -5 + 2, 1 /= 2, 1 <= 2, 2 < 1);
              put_line(int2char(char2int(c) + 1));
            end
            """;

    @Test
    @Timeout(60)
    void wholeProgramTranslatesCompilesAndRuns() throws Exception {
        Run run = translate(WHOLE_PROGRAM);
        assertEquals("", run.err());
        // With "3x resto\n100\n": n=3, c='x', skip_line drops " resto", total=100, and cambia adds
        // 10+1, giving 111. v prints 42 then 2 because a is a copy. Then come 3 2 1, "doble", then
        // 1 3 1 -3 1 1 0, and int2char of 'x'+1, which is 'y'.
        assertEquals("total=111 v=422\n3 2 1 \ndoble\n131-3110\ny\n", compileAndRun(run.out(), "3x resto\n100\n"));
        // skip_line stops at the end of an input with no final newline.
        assertEquals("total=11 v=422\n3 2 1 \ndoble\n131-3110\ny\n", compileAndRun(run.out(), "3x resto"));
    }

    @Test
    void sourceOnStandardInputGivesTheSameCpp() throws Exception {
        // Both runs write the same text to prog.adb, so only the input route differs.
        assertEquals(translate(WHOLE_PROGRAM).out(), translate(WHOLE_PROGRAM, true).out());
    }

    @Test
    void typeErrorsAreReportedWithTheirPositionAndNoCpp() throws Exception {
        Run run = translate("""
                procedure p is
                integer a, v[3];
                boolean b;
                character c;
                begin
                  a := b;
                  a := a + b;
                  b := a = c;
                  b := not a;
                  c := int2char(c);
                  a := char2int(a);
                  if a then a := 1; end
                  while c do a := 1; end
                  b := 1 = v;
                end
                """);
        assertEquals("", run.out());
        // Positions count from the text block's stripped indentation: in "  a := b;" column 8 is
        // b, the expression the error points at.
        assertReported(run, "(6,8): Tipos incompatibles en asignación",
                "(7,12): Tipos incompatibles en expresión: INT/INT/BOOL",
                "(8,12): Tipos incompatibles en expresión: INT/CHAR",
                "(9,8): 'not' requiere una expresión 'boolean'",
                "(10,8): 'int2char' requiere una expresión 'integer'",
                "(11,8): 'char2int' requiere una expresión 'character'",
                "(12,6): La guarda de un 'if' debe ser de tipo bool",
                "(13,9): La guarda de un 'while' debe ser de tipo bool",
                "(14,12): Tipos incompatibles en expresión: INT/ARRAY");
        assertTrue(run.err().contains("No se genera código C++"), run.err());
    }

    @Test
    void constantGuardWarnsAndStillTranslates() throws Exception {
        Run run = translate("""
                procedure p is
                begin
                  if true then
                    put_line("si");
                  end
                end
                """);
        // The exact match includes the space before the newline.
        assertEquals("AVISO (3): La guarda de un 'if' es constante \n", run.err());
        assertEquals("si\n", compileAndRun(run.out(), ""));
    }

    @Test
    void syntaxErrorsInABodyAreReportedAndRecoveredAtSemicolon() throws Exception {
        Run run = translate("""
                procedure p is
                integer a;
                begin
                  a := ;
                  a := 1 1;
                  a := true;
                end
                """);
        assertEquals("", run.out());
        String[] lines = run.err().split("\n");
        // "a := ;" puts the ';' at column 8 where an expression was expected.
        assertTrue(lines[0].contains("\";\" en la línea 4, columna 8. Se esperaba:") && lines[0].contains("<IDENTIFIER>"), lines[0]);
        // In "a := 1 1;" the second 1, at column 10, is found where ';' was expected.
        assertTrue(lines[2].contains("\"1\" en la línea 5, columna 10. Se esperaba: \";\""), lines[2]);
        // Parsing goes on after each ';': the type error on line 6 is still found.
        assertTrue(lines[4].startsWith("ERROR (6,8): Tipos incompatibles"), run.err());
        // The line count pins the output, so any extra or missing message fails.
        assertEquals(6, lines.length, run.err());
    }

    @Test
    void syntaxErrorInTheHeaderEndsTheRun() throws Exception {
        Run run = translate("procedure p ss\ninteger a;\nbegin\nend\n");
        assertEquals("", run.out());
        // The ERROR position (1,11) is p, the last token consumed, while the message names ss at
        // column 13, the token found.
        assertEquals("ERROR (1,11): Se encontró \"ss\" en la línea 1, columna 13. Se esperaba: \"is\"\n", run.err());
    }

    @Test
    void lexicalErrorStopsTheTranslation() throws Exception {
        Run run = translate("procedure p is\ninteger a;\nbegin\n  a := 3 # 4;\nend\n");
        assertEquals("", run.out());
        // '#' at column 10 starts no token; the message has its own prefix and is the only output.
        assertEquals("LEX_ERROR: carácter '#' inesperado en la línea 4, columna 10\n", run.err());
    }

    @Test
    void missingFileIsReported() throws Exception {
        Run run = run(translator("no_existe.adb"), null);
        assertEquals("Fichero no_existe.adb no encontrado.\n", run.err());
    }

    @Test
    void declarationsAndScopes() throws Exception {
        Run run = translate("""
                procedure p is
                integer a, a;
                integer array;
                procedure q(val integer a) is
                begin
                  a := zz;
                end
                begin
                  yy := 1;
                end
                """);
        // (2,12) is the second a in "integer a, a;", and the declaration of "array" is refused
        // with the same message.
        assertReported(run, "(2,12): 'a' ya está declarado", "(3,9): 'array' ya está declarado",
                "(6,8): 'zz' no está declarado", "(9,3): 'yy' no está declarado");
        // The parameter a of q hides the global a without error.
        assertFalse(run.err().contains("(4,"), run.err());
    }

    @Test
    void callsAndReturns() throws Exception {
        Run run = translate("""
                procedure p is
                integer a, v[3], w[4];
                boolean b;
                character cv[3];
                procedure q(val integer x; ref integer y; ref integer z[3]) is
                begin
                end
                function integer f(val integer k) is
                begin
                  return true;
                end
                begin
                  q(1, a, v, 4);
                  q(b, a, v);
                  q(1, a + 1, v);
                  q(1, a, w);
                  q(1, a, cv);
                  p();
                  q(1);
                  a := f();
                  a(1);
                  a := q(1);
                  a := a[1];
                  a[1] := 2;
                  return 1;
                end
                """);
        assertReported(run, "(10,10): La exp. del return debe ser del mismo tipo que la función 'f'",
                "(13,3): 'q': diferente número de parámetros reales y formales",
                "(14,3): Incompatibilidad de tipos entre parámetro formal y real",
                "(15,3): El parámetro real para un paso por referencia tiene que ser",
                "(16,3): El parámetro real tiene que ser un vector compatible con el formal",
                "(17,3): El parámetro real tiene que ser un vector compatible con el formal",
                "(18,3): El procedimiento principal no puede ser invocado",
                "(19,3): 'q': diferente número de parámetros reales y formales",
                "(20,8): f: diferente número de parámetros reales y formales",
                "(21,3): 'a' se está usando como un procedimiento.",
                "(22,8): Tiene que ser una invocación a función",
                "(23,8): Tiene que ser un nombre de array",
                "(24,3): El símbolo deber ser un array",
                "(25,10): La instrucción 'return' solo es admisible dentro de una función");
        // Each of these errors is reported and the run still ends normally.
        assertTrue(run.err().contains("No se genera código C++"), run.err());
    }

    @Test
    void readingAndWritingRefuseBooleansAndWholeArrays() throws Exception {
        Run run = translate("""
                procedure p is
                integer v[3];
                boolean b;
                begin
                  get(b);
                  get(v);
                  put(v);
                end
                """);
        // The double space after "boolean." is part of the expected text.
        assertReported(run, "(5,8): b es un boolean.  No se puede leer un boolean",
                "(6,8): v es un vector. No se puede leer un array", "(7,8): No se permite escribir vectores 'v'");
    }

    @Test
    void andOrAndWrittenItemsKeepTheirPrecedenceInCpp() throws Exception {
        Run run = translate("""
                procedure p is
                boolean x, a, b, c;
                integer n;
                begin
                  a := false; b := true; c := false; n := 5;
                  x := a = b and c;
                  put_line(x);
                  put_line(n > 3);
                  put(a or b);
                end
                """);
        assertEquals("", run.err());
        // The 1 for x means a = (b and c), that is false = false. C++'s == binds tighter than &&,
        // so an unbracketed translation would print 0. put(a or b) adds no newline, hence the
        // final "1".
        assertEquals("1\n1\n1", compileAndRun(run.out(), ""));
    }
}
