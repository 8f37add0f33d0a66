package com.intellij.database.dialects.greenplum.model.properties

/** The format of an external table's data, by its code in pg_exttable.fmttype. */
enum class GPlumExternalTableFormat(val code: String) {
  TEXT("t"), CSV("c"), CUSTOM("b"), AVRO("a"), PARQUET("p");

  companion object {
    /** The format of a code; null for one not known. */
    @JvmStatic
    fun of(code: String?): GPlumExternalTableFormat? = entries.firstOrNull { it.code == code }
  }
}
