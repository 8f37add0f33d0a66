// Stand-in for the JPA model's searcher of the entities of an ORM framework (extension point com.intellij.jpb.ormSearcher).
package com.intellij.jpa.jpb.model.orm.ep;

import com.intellij.jpa.jpb.model.core.util.Fqn;
import com.intellij.jpa.jpb.model.orm.model.OrmEntity;
import com.intellij.jpa.jpb.model.orm.model.OrmEntityAttribute;
import com.intellij.jpa.jpb.model.orm.model.OrmFramework;
import com.intellij.jpa.jpb.model.orm.model.OrmUnit;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiClass;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public interface OrmSearcher extends OrmProvider {
  ExtensionPointName<Object> EP_NAME = ExtensionPointName.create("com.intellij.jpb.ormSearcher");

  boolean isEntity(PsiClass psiClass);

  OrmEntity findEntityForClass(PsiClass psiClass);

  default OrmEntity findEntityForFqn(Fqn fqn, Project project, Module module) {
    return null;
  }

  /** The entity of a class that is embedded rather than an entity of its own; null where the framework embeds none. */
  default OrmEntity findOrCreateEmbeddedEntity(PsiClass psiClass) {
    return null;
  }

  /** The entities of the framework's units that embed an embeddable, with their attributes that embed it. */
  default Map<OrmEntity, List<OrmEntityAttribute>> findEmbeddedEntityOwner(OrmEntity embedded) {
    Map<OrmEntity, List<OrmEntityAttribute>> result = new LinkedHashMap<>();
    PsiClass psiClass = embedded.getClassPsiPointer() == null ? null : embedded.getClassPsiPointer().getElement();
    OrmUnitsProvider units = OrmUnitsProvider.getForFramework(getFramework());
    if (psiClass == null || units == null) return result;
    for (OrmUnit unit : units.getUnits(psiClass.getProject())) {
      for (OrmEntity entity : unit.getEntities()) {
        List<OrmEntityAttribute> attributes = entity.getAttributes().stream()
          .filter(a -> a.isEmbedded() && a.getTypeFqn().getExternalFullName().equals(psiClass.getQualifiedName())).toList();
        if (!attributes.isEmpty()) result.put(entity, attributes);
      }
    }
    return result;
  }

  /** The searchers of the frameworks that the project uses. */
  static List<OrmSearcher> getAllForProject(Project project) {
    List<OrmSearcher> result = new ArrayList<>();
    for (Object searcher : EP_NAME.getExtensionList()) {
      if (searcher instanceof OrmSearcher s && s.isFrameworkPresent(project)) result.add(s);
    }
    return result;
  }

  static OrmSearcher getForFramework(OrmFramework framework) {
    return (OrmSearcher)EP_NAME.findFirstSafe(searcher -> searcher instanceof OrmSearcher s && s.getFramework() == framework);
  }
}
