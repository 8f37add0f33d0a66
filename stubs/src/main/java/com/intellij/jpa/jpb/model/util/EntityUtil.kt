// Stand-in for JPA Buddy's entity helpers.
package com.intellij.jpa.jpb.model.util

import com.intellij.jpa.jpb.model.model.EntityAttribute
import com.intellij.openapi.project.Project

object EntityUtil {
  @JvmStatic
  fun isIdAttrWithSequenceOrAutoStrategy(attribute: EntityAttribute, project: Project): Boolean =
    attribute.isId && attribute.generatedStrategy in setOf(EntityAttribute.GeneratedStrategy.SEQUENCE, EntityAttribute.GeneratedStrategy.AUTO)
}
