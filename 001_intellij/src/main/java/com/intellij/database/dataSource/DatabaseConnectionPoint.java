/*
 * Only the data source must be supplied; the DBMS, the driver and any additional property are null
 * unless an implementation overrides them.
 */
package com.intellij.database.dataSource;

import com.intellij.database.Dbms;

public interface DatabaseConnectionPoint {
  default Dbms getDbms() { return null; }
  default String getAdditionalProperty(String name) { return null; }
  default DatabaseDriver getDatabaseDriver() { return null; }
  LocalDataSource getDataSource();
}
