/*
 * Column and Row carry a result's metadata and data in final fields: a column's index, name and
 * nullable type name, and a row's number and values. The values array is stored as given, not
 * copied, so later changes to it by the caller show through the Row.
 */
package com.intellij.database.datagrid;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Receives the columns and rows of a result. */
public interface DataConsumer {
  final class Column implements GridColumn {
    public final int columnIndex;
    public final String name;
    public final String typeName;

    public Column(int columnIndex, @NotNull String name, @Nullable String typeName) {
      this.columnIndex = columnIndex;
      this.name = name;
      this.typeName = typeName;
    }

    @Override
    public @NotNull String getName() {
      return name;
    }

    @Override
    public @Nullable String getTypeName() {
      return typeName;
    }
  }

  final class Row implements GridRow {
    private final int rowNum;
    public final Object[] values;

    private Row(int rowNum, Object[] values) {
      this.rowNum = rowNum;
      this.values = values;
    }

    /**
     * The constructor is private, so this is the only way to build a Row; getSize is then the
     * length of the array passed here.
     */
    public static @NotNull Row create(int rowNum, Object @NotNull [] values) {
      return new Row(rowNum, values);
    }

    @Override
    public int getRowNum() {
      return rowNum;
    }

    @Override
    public int getSize() {
      return values.length;
    }
  }
}
