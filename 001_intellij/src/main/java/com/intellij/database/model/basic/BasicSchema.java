/*
 * Marks schema elements; it adds nothing to BasicModNamedElement.
 */
package com.intellij.database.model.basic;

public interface BasicSchema extends BasicModNamedElement {
}
