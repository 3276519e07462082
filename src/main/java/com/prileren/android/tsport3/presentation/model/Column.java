/*
 * Pairs an integer id with a name; both are public and set by the constructor.
 */
package com.prileren.android.tsport3.presentation.model;

public class Column {
    public int id;
    public String name = "";

    public Column(int id, String name) {
        this.id = id;
        this.name = name;
    }
}
