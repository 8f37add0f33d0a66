/*
 * Wraps a data source as an explorer tree node named after it, so nodes made anew for the same
 * source still match in tree paths and selections.
 */
package com.intellij.database.view;

import com.intellij.database.dataSource.LocalDataSource;
import com.intellij.database.model.basic.BasicNode;

import java.util.Objects;

/** The node of a data source in the Database Explorer. */
public class DataSourceNode implements BasicNode {
  public final LocalDataSource dataSource;

  public DataSourceNode(LocalDataSource dataSource) {
    this.dataSource = dataSource;
  }

  @Override
  public String getDisplayName() {
    return dataSource.getName();
  }

  @Override
  public boolean equals(Object o) {
    // Equality goes by the identity of the data source, not by its equals; hashCode agrees, since
    // equal nodes share one object.
    return o instanceof DataSourceNode && ((DataSourceNode)o).dataSource == dataSource;
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(dataSource);
  }

  @Override
  public String toString() {
    return getDisplayName();
  }
}
