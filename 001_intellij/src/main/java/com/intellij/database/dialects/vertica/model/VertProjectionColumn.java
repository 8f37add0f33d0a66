/*
 * A named, modifiable projection column with no extra members.
 */
package com.intellij.database.dialects.vertica.model;

import com.intellij.database.model.basic.BasicModNamedElement;

public interface VertProjectionColumn extends BasicModNamedElement {
}
