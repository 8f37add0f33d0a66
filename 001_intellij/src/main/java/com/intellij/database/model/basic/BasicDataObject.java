package com.intellij.database.model.basic;

/** An element that holds data or other objects (a schema, a table), a scope that names are looked up in. */
public interface BasicDataObject extends BasicElement {
}
