// Stand-in for JPA Buddy's extension point mapping ORM entities to tables: table, schema, column and navigation names.
package com.intellij.jpa.jpb.model.orm.ep;

import com.intellij.jpa.jpb.model.core.model.dbtype.DbType;
import com.intellij.jpa.jpb.model.core.util.Fqn;
import com.intellij.jpa.jpb.model.model.Entity;
import com.intellij.jpa.jpb.model.orm.model.OrmEntity;
import com.intellij.jpa.jpb.model.orm.model.OrmEntityAttribute;
import com.intellij.jpa.jpb.model.orm.model.OrmFramework;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiClass;
import kotlin.Pair;

import java.util.List;

public interface OrmMappingProvider extends OrmProvider {
  ExtensionPointName<OrmMappingProvider> EP_NAME = ExtensionPointName.create("com.intellij.jpb.ormMappingProvider");

  default String getSchemaName(OrmEntity entity) {
    return null;
  }

  default String getTableName(OrmEntity entity) {
    return entity.getName();
  }

  default String getColumnName(OrmEntityAttribute attribute, OrmEntity entity) {
    return attribute.getName();
  }

  /** The table and column an association leads to: the target entity's table and its id column. */
  default Pair<String, String> getNavigationTableAndColumnNames(OrmEntityAttribute attribute, OrmEntity entity, OrmEntity from, String sourceEmbeddedName) {
    if (attribute.getAssociationCardinality() == null || attribute.getPsiMemberPointer() == null) return null;
    Project project = attribute.getPsiMemberPointer().getProject();
    PsiClass targetClass = getAttributeTargetType(attribute).toPsiClass(project);
    OrmSearcher searcher = OrmSearcher.getForFramework(getFramework());
    OrmEntity target = targetClass == null || searcher == null ? null : searcher.findEntityForClass(targetClass);
    if (target == null) return null;
    List<OrmEntityAttribute> ids = getIdAttributes(project, target);
    return new Pair<>(getTableName(target), ids.isEmpty() ? null : getColumnName(ids.get(0), target));
  }

  default List<OrmEntityAttribute> getIdAttributes(Project project, OrmEntity entity) {
    return entity.getAttributes().stream().filter(OrmEntityAttribute::isId).toList();
  }

  default List<OrmEntityAttribute> getColumnAttributes(Project project, OrmEntity entity, DbType dbType) {
    return entity.getAttributes();
  }

  default OrmEntityAttribute findOrmAttributeForColumn(OrmEntity entity, String columnName) {
    return null;
  }

  default Entity getEntityModel(OrmEntity entity) {
    return null;
  }

  default Fqn getAttributeTargetType(OrmEntityAttribute attribute) {
    return attribute.getTypeFqn().getInner();
  }

  static OrmMappingProvider getForFramework(OrmFramework framework) {
    for (OrmMappingProvider provider : EP_NAME.getExtensionList()) {
      if (provider.getFramework() == framework) return provider;
    }
    return new OrmMappingProvider() {
      @Override
      public OrmFramework getFramework() {
        return framework;
      }

      @Override
      public boolean isFrameworkPresent(Project project) {
        return true;
      }
    };
  }
}
