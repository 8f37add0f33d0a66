/*
 * A view that is also changeable and carries editable source text.
 */
package com.intellij.database.model.basic;

public interface BasicModView extends BasicView, BasicModSourceAware {
}
