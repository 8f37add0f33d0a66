package com.intellij.database.model.basic;

/** A table or what is used like one (a view, a bucket). */
public interface BasicLikeTable extends BasicModNamedElement {
}
