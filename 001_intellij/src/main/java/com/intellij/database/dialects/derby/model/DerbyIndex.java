/*
 * A Derby index, with nothing added to the base index.
 */
package com.intellij.database.dialects.derby.model;

import com.intellij.database.model.basic.BasicIndex;

public interface DerbyIndex extends BasicIndex {
}
