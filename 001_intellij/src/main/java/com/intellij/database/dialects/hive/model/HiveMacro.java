/*
 * A BasicRoutine subtype that the generator creates with HiveCreateMacro.
 */
package com.intellij.database.dialects.hive.model;

import com.intellij.database.model.basic.BasicRoutine;

public interface HiveMacro extends BasicRoutine {
}
