// Stand-in for JPA Buddy's extension point adding a framework node to the ORM tree.
package com.intellij.jpa.jpb.model.orm.ep;

import com.intellij.ide.util.treeView.AbstractTreeNode;
import com.intellij.jpa.jpb.model.orm.model.OrmFramework;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;

public interface OrmNodeProvider {
  ExtensionPointName<OrmNodeProvider> EP_NAME = ExtensionPointName.create("com.intellij.jpb.ormNodeProvider");

  OrmFramework getFramework();

  boolean isFrameworkPresent(Project project);

  AbstractTreeNode<?> createFrameworkNode(Project project, OrmUnitsProvider ormUnitsProvider);
}
