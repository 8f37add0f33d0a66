/*
 * A routine type the Spark generator sends to its own create producer.
 */
package com.intellij.database.dialects.spark.model;

import com.intellij.database.model.basic.BasicRoutine;

public interface DatabricksFunction extends BasicRoutine {
}
