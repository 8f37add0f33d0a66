// Stand-in for JPA Buddy's extension point giving the ORM units of a framework.
package com.intellij.jpa.jpb.model.orm.ep;

import com.intellij.jpa.jpb.model.orm.model.OrmFramework;
import com.intellij.jpa.jpb.model.orm.model.OrmUnit;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;

import java.util.List;

public interface OrmUnitsProvider extends OrmProvider {
  ExtensionPointName<OrmUnitsProvider> EP_NAME = ExtensionPointName.create("com.intellij.jpb.ormUnitsProvider");

  List<OrmUnit> getUnits(Project project);

  List<OrmUnit> getUnits(Module module);

  static OrmUnitsProvider getForFramework(OrmFramework framework) {
    for (OrmUnitsProvider provider : EP_NAME.getExtensionList()) {
      if (provider.getFramework() == framework) return provider;
    }
    return null;
  }
}
