// Stand-in for JPA Buddy's extension point building a framework's part of the ORM tree: its entities and their attributes.
package com.intellij.jpa.jpb.model.orm.ep;

import com.intellij.ide.util.treeView.AbstractTreeNode;
import com.intellij.jpa.jpb.model.orm.model.OrmEntity;
import com.intellij.jpa.jpb.model.orm.model.OrmEntityAttribute;
import com.intellij.jpa.jpb.model.orm.model.OrmUnit;
import com.intellij.jpa.jpb.model.orm.toolwindow.node.DefaultOrmEntityAttributeNode;
import com.intellij.jpa.jpb.model.orm.toolwindow.node.DefaultOrmEntityNode;
import com.intellij.jpa.jpb.model.orm.toolwindow.node.PersistenceUnitsSection;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public interface OrmNodeProvider extends OrmProvider {
  ExtensionPointName<OrmNodeProvider> EP_NAME = ExtensionPointName.create("com.intellij.jpb.ormNodeProvider");

  /** The framework's section: a node for each entity of each unit. */
  default AbstractTreeNode<?> createFrameworkNode(Project project, OrmUnitsProvider ormUnitsProvider) {
    OrmNodeProvider self = this;
    return new PersistenceUnitsSection(project, ormUnitsProvider, this) {
      @Override
      protected Collection<AbstractTreeNode<?>> getChildrenImpl() {
        List<AbstractTreeNode<?>> nodes = new ArrayList<>();
        for (OrmUnit unit : ormUnitsProvider.getUnits(project)) {
          for (OrmEntity entity : unit.getEntities()) nodes.add(self.createEntityNode(project, unit, entity));
        }
        return nodes;
      }
    };
  }

  default DefaultOrmEntityNode createEntityNode(Project project, OrmUnit unit, OrmEntity entity) {
    return new DefaultOrmEntityNode(project, unit, entity, this);
  }

  default AbstractTreeNode<?> createEntityAttributeNode(Project project, OrmEntityAttribute attribute) {
    return new DefaultOrmEntityAttributeNode(project, attribute);
  }
}
