// Stand-in for JPA Buddy's ORM tree section of a framework's persistence units.
package com.intellij.jpa.jpb.model.orm.toolwindow.node

import com.intellij.ide.projectView.PresentationData
import com.intellij.jpa.jpb.model.orm.ep.OrmNodeProvider
import com.intellij.jpa.jpb.model.orm.ep.OrmUnitsProvider
import com.intellij.jpa.jpb.model.orm.model.OrmFramework
import com.intellij.jpa.jpb.model.ui.structure.HSection
import com.intellij.openapi.project.Project

abstract class PersistenceUnitsSection(
  project: Project,
  val ormUnitsProvider: OrmUnitsProvider,
  val ormNodeProvider: OrmNodeProvider,
) : HSection<OrmFramework>(project, ormNodeProvider.framework) {
  override fun update(presentation: PresentationData) {
    presentation.presentableText = value.name
    presentation.setIcon(value.icon)
  }
}
