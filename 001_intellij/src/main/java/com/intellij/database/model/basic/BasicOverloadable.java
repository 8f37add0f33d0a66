package com.intellij.database.model.basic;

/** An element whose name several siblings may share (overloads). */
public interface BasicOverloadable extends BasicModNamedElement {
}
