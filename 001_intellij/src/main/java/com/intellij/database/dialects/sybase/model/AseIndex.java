/*
 * An index that is also an arranged element, combining both base interfaces.
 */
package com.intellij.database.dialects.sybase.model;

import com.intellij.database.model.basic.BasicArrangedElement;
import com.intellij.database.model.basic.BasicIndex;

public interface AseIndex extends BasicIndex, BasicArrangedElement {
}
