/*
 * Supplies Spring Data JDBC entity nodes for the ORM tool window: createEntityNode wraps each
 * entity in a SpringDataJdbcOrmEntityNode, passing the project, unit, and this provider.
 */
package com.intellij.spring.data.jdbc.orm

import com.intellij.jpa.jpb.model.orm.ep.OrmNodeProvider
import com.intellij.jpa.jpb.model.orm.model.OrmEntity
import com.intellij.jpa.jpb.model.orm.model.OrmUnit
import com.intellij.jpa.jpb.model.orm.toolwindow.node.DefaultOrmEntityNode
import com.intellij.openapi.project.Project
import com.intellij.spring.data.jdbc.orm.node.SpringDataJdbcOrmEntityNode

class SpringDataJdbcOrmNodeProvider : AbstractSpringDataJdbcOrmProvider, OrmNodeProvider {
  override fun createEntityNode(
    project: Project,
    unit: OrmUnit,
    entity: OrmEntity
  ): DefaultOrmEntityNode {
    return SpringDataJdbcOrmEntityNode(project, unit, entity, this)
  }
}
