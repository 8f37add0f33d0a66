/*
 * A HiveFunctionBase that adds a nullable isTemporary flag.
 */
package com.intellij.database.dialects.hive.model

interface HiveFunction : HiveFunctionBase {
  val isTemporary: Boolean?
}
