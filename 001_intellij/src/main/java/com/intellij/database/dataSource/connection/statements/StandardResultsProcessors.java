package com.intellij.database.dataSource.connection.statements;

import org.jetbrains.annotations.NotNull;

import java.util.Collection;

public final class StandardResultsProcessors {
  private StandardResultsProcessors() {
  }

  /** Adds the strings of the [column] (from 1) of every row to [target]. */
  public static <C extends Collection<String>> @NotNull ResultsProcessor<C> collectStrings(@NotNull C target, int column) {
    return rs -> {
      while (rs.next()) target.add(rs.getString(column));
      return target;
    };
  }
}
