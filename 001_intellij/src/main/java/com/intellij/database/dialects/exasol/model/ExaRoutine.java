/*
 * A routine type that adds no members to BasicRoutine.
 */
package com.intellij.database.dialects.exasol.model;

import com.intellij.database.model.basic.BasicRoutine;

public interface ExaRoutine extends BasicRoutine {
}
