/*
 * An index type adding nothing to BasicIndex; H2Table's indices use it.
 */
package com.intellij.database.dialects.h2.model;

import com.intellij.database.model.basic.BasicIndex;

public interface H2Index extends BasicIndex {
}
