package com.intellij.database.dialects.greenplum.model.properties

/** How a level of a table is partitioned, by its code in pg_partition.parkind. */
enum class GPlumPartitionKind(val code: String) {
  RANGE("r"), LIST("l");

  companion object {
    @JvmStatic
    fun of(code: String?): GPlumPartitionKind? = entries.firstOrNull { it.code == code }
  }
}
