// Stand-in for JPA Buddy's base of the ORM extension points: the framework served and whether a project uses it.
package com.intellij.jpa.jpb.model.orm.ep;

import com.intellij.jpa.jpb.model.orm.model.OrmFramework;
import com.intellij.openapi.project.Project;

public interface OrmProvider {
  OrmFramework getFramework();

  boolean isFrameworkPresent(Project project);
}
