/*
 * Read-only: the name and the list of rows come in through the protected fields. getChildren
 * returns the list itself, so changes made to that list change this object.
 */
package com.zalneren.kctm.obj;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A top-level category with its rows.
 */
public class TypeObj implements Serializable {

    protected String name;
    protected ArrayList<TypeChildObj> children;

    public String getName() {
        return name;
    }

    public ArrayList<TypeChildObj> getChildren() {
        return children;
    }
}
