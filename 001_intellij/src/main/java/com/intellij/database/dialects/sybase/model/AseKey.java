/*
 * A named, modifiable key with no members of its own.
 */
package com.intellij.database.dialects.sybase.model;

import com.intellij.database.model.basic.BasicModNamedElement;

public interface AseKey extends BasicModNamedElement {
}
