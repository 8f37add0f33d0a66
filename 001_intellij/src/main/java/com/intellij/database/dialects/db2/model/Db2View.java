/*
 * A Db2 view, with nothing added to the base view.
 */
package com.intellij.database.dialects.db2.model;

import com.intellij.database.model.basic.BasicView;

public interface Db2View extends BasicView {
}
