/*
 * A table type scripted by the generic CreateTable and AlterTable producers.
 */
package com.intellij.database.dialects.spark.model;

import com.intellij.database.model.basic.BasicTable;

public interface SparkTable extends BasicTable {
}
