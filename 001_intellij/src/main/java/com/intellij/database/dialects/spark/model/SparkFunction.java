/*
 * A routine type whose create script comes from SparkCreateFunction.
 */
package com.intellij.database.dialects.spark.model;

import com.intellij.database.model.basic.BasicRoutine;

public interface SparkFunction extends BasicRoutine {
}
