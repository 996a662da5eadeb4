package app.types;

import app.types.exceptions.SymbolNotFoundException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * The symbol table: one scope per open subprogram over the global scope (level 0), plus the
 * reserved words, which no declaration may take.
 */
public class KeywordTable
{
    private final HashSet<String> reserved = new HashSet<>();
    private final ArrayList<HashMap<String, Symbol>> scopes = new ArrayList<>();

    public KeywordTable()
    {
        scopes.add(new HashMap<>());
    }

    public void load(String[] words)
    {
        for (String word : words) reserved.add(word);
    }

    public void insert(Symbol symbol)
    {
        HashMap<String, Symbol> current = scopes.get(scopes.size() - 1);
        if (reserved.contains(symbol.name) || current.containsKey(symbol.name))
            throw new SymbolNotFoundException("'" + symbol.name + "' no se puede declarar");
        symbol.level = scopes.size() - 1;
        current.put(symbol.name, symbol);
    }

    public Symbol lookup(String name)
    {
        for (int i = scopes.size() - 1; i >= 0; i--) {
            Symbol symbol = scopes.get(i).get(name);
            if (symbol != null) return symbol;
        }
        throw new SymbolNotFoundException("'" + name + "' no está declarado");
    }

    public void openScope()
    {
        scopes.add(new HashMap<>());
    }

    // At level 0 the global scope is emptied but kept.
    public void closeScope()
    {
        if (scopes.size() > 1) scopes.remove(scopes.size() - 1);
        else scopes.get(0).clear();
    }
}
