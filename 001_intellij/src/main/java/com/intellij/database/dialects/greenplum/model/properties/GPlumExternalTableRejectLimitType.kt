package com.intellij.database.dialects.greenplum.model.properties

/** Whether an external table's reject limit counts rows or a percentage, by its code in pg_exttable.rejectlimittype. */
enum class GPlumExternalTableRejectLimitType(val code: String) {
  ROWS("r"), PERCENT("p");

  companion object {
    @JvmStatic
    fun of(code: String?): GPlumExternalTableRejectLimitType? = entries.firstOrNull { it.code == code }
  }
}
