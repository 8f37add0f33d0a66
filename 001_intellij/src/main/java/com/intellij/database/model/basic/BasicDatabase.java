/*
 * A named database element of the model. It adds nothing of its own.
 */
package com.intellij.database.model.basic;

public interface BasicDatabase extends BasicModNamedElement {
}
