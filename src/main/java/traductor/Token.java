package traductor;

/**
 * A token read by the TokenManager; next links the tokens the parser has already fetched.
 */
public class Token {
    public int kind;
    public String image;
    public int beginLine, beginColumn;
    public Token next;
}
