package com.intellij.database.model.basic;

/** An element that the database identifies by an object id. */
public interface BasicModIdentifiedElement extends BasicModElement {
}
