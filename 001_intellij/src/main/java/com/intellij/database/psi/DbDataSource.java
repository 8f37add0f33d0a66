package com.intellij.database.psi;

import com.intellij.database.dataSource.DatabaseConnectionConfig;
import com.intellij.database.dataSource.LocalDataSource;

// The PSI of a data source
public interface DbDataSource extends com.intellij.psi.PsiElement {
  LocalDataSource getDelegate();

  default String getUniqueId() {
    return getDelegate().getUniqueId();
  }

  default String getName() {
    return getDelegate().getName();
  }

  default DatabaseConnectionConfig getConnectionConfig() {
    return getDelegate().getConnectionConfig();
  }

  // The dialect registered for the database that the data source's URL names
  default com.intellij.database.dialects.base.AbstractDatabaseDialect getDatabaseDialect() {
    String url = getDelegate().getUrl();
    for (Object dialect : com.intellij.ide.plugins.PluginHost.get().extensions("com.intellij.database.dialect")) {
      if (dialect instanceof com.intellij.database.dialects.base.AbstractDatabaseDialect d && url != null &&
          url.toLowerCase(java.util.Locale.ROOT).startsWith("jdbc:" + d.getDbms().getName().toLowerCase(java.util.Locale.ROOT))) {
        return d;
      }
    }
    return null;
  }

  default com.intellij.database.Dbms getDbms() {
    return getDelegate().getDbms();
  }

  // The top objects of the data source's model: those under the root of its model, once there is one
  default java.util.List<? extends com.intellij.database.model.DasObject> getModelRoots() {
    com.intellij.database.model.DasModel model = getDelegate() == null ? null : getDelegate().getModel();
    return model == null ? java.util.List.of() : model.getChildren();
  }

  default DbNameIndex getNameIndex() {
    return new DbNameIndex(getModelRoots());
  }
}
