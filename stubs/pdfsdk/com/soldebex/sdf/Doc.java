package com.soldebex.sdf;

/**
 * Stand-in for the PDF SDK (a commercial renderer that no registry serves): the object layer of a
 * document, which makes new dictionaries.
 */
public class Doc {
    public Obj createIndirectDict() {
        return Obj.createDict();
    }
}
