/*
 * Shows an entity attribute like the default node but with a MongoDB field icon, using the
 * gold-key variant for identifier attributes.
 */
package com.intellij.spring.data.mongoDB.orm.node

import com.intellij.ide.projectView.PresentationData
import com.intellij.jpa.jpb.model.orm.model.OrmEntityAttribute
import com.intellij.jpa.jpb.model.orm.toolwindow.node.DefaultOrmEntityAttributeNode
import com.intellij.openapi.project.Project
import icons.DatabaseIcons

class SpringDataMongoDbOrmEntityAttributeNode(myProject: Project, attribute: OrmEntityAttribute) : DefaultOrmEntityAttributeNode(myProject, attribute) {
  override fun update(presentation: PresentationData) {
    super.update(presentation)
    // Set after super.update so it overrides the default node's icon.
    presentation.setIcon(if (attribute.isId) DatabaseIcons.MongoFieldGoldKey else DatabaseIcons.MongoField)
  }
}
