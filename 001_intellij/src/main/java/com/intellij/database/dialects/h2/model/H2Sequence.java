/*
 * A sequence type that adds no members to BasicModSequence.
 */
package com.intellij.database.dialects.h2.model;

import com.intellij.database.model.basic.BasicModSequence;

public interface H2Sequence extends BasicModSequence {
}
