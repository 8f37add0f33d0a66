package com.intellij.database.model.basic;

/** A column or what is used like one (a view's, a detected file column's). */
public interface BasicLikeColumn extends BasicTypedElement {
}
