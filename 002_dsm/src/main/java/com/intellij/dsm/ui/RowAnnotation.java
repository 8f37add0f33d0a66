package com.intellij.dsm.ui;

/** How a row relates to the selected rows */
enum RowAnnotation {
  /** a selected row depends on it */
  DEPENDENCY,
  /** it depends on a selected row */
  USAGE,
  /** both */
  CYCLE
}
