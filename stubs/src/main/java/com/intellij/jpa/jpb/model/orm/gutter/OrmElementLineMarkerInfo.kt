// Stand-in for JPA Buddy's gutter mark of an ORM element (an entity or an attribute), with the entity it belongs to.
package com.intellij.jpa.jpb.model.orm.gutter

import com.intellij.codeInsight.daemon.LineMarkerInfo
import com.intellij.jpa.jpb.model.orm.model.OrmElement
import com.intellij.jpa.jpb.model.orm.model.OrmEntity
import com.intellij.openapi.editor.markup.GutterIconRenderer
import com.intellij.psi.PsiElement
import javax.swing.Icon

class OrmElementLineMarkerInfo(val ormElement: OrmElement, val ormEntity: OrmEntity, element: PsiElement, icon: Icon, tooltip: String) :
  LineMarkerInfo<PsiElement>(element, element.textRange, icon, { tooltip }, null, GutterIconRenderer.Alignment.LEFT)
