/*
 * A column type whose alter-type step the Spark generator overrides.
 */
package com.intellij.database.dialects.spark.model;

import com.intellij.database.model.basic.BasicModTableColumn;

public interface SparkTableColumn extends BasicModTableColumn {
}
