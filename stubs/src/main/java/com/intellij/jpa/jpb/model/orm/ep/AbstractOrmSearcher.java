// Stand-in for JPA Buddy's base of the ORM framework searchers.
package com.intellij.jpa.jpb.model.orm.ep;

import com.intellij.jpa.jpb.model.orm.model.OrmFramework;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiClass;

public abstract class AbstractOrmSearcher {
  public static final ExtensionPointName<AbstractOrmSearcher> EP_NAME = ExtensionPointName.create("com.intellij.jpb.ormSearcher");

  public abstract OrmFramework getFramework();

  public abstract boolean isFrameworkPresent(Project project);

  public abstract boolean isEntity(PsiClass psiClass);
}
