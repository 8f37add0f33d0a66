// Stand-in for JPA Buddy's extension point mapping ORM entities to tables.
package com.intellij.jpa.jpb.model.orm.ep;

import com.intellij.jpa.jpb.model.model.Entity;
import com.intellij.jpa.jpb.model.orm.model.OrmEntity;
import com.intellij.jpa.jpb.model.orm.model.OrmFramework;
import com.intellij.openapi.extensions.ExtensionPointName;

public interface OrmMappingProvider {
  ExtensionPointName<OrmMappingProvider> EP_NAME = ExtensionPointName.create("com.intellij.jpb.ormMappingProvider");

  OrmFramework getFramework();

  default String getTableName(OrmEntity entity) {
    return entity.getName();
  }

  default Entity getEntityModel(OrmEntity entity) {
    return null;
  }

  static OrmMappingProvider getForFramework(OrmFramework framework) {
    for (OrmMappingProvider provider : EP_NAME.getExtensionList()) {
      if (provider.getFramework() == framework) return provider;
    }
    return () -> framework;
  }
}
