package com.intellij.database.run;

/** Cell values that are no data: not set, NULL, the column's default. */
public enum ReservedCellValue {
  UNSET, NULL, DEFAULT
}
