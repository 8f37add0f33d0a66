/*
 * A view is source aware, so it may carry source text.
 */
package com.intellij.database.model.basic;

public interface BasicView extends BasicSourceAware {
}
