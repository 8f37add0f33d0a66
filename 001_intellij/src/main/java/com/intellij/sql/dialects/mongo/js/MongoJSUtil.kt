package com.intellij.sql.dialects.mongo.js

import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement
import com.intellij.sql.dialects.mongo.js.psi.MongoJSCallExpression
import com.intellij.sql.dialects.mongo.js.psi.MongoJSReferenceExpression

fun PsiElement.parentIfInstanceOf(aClass: Class<out PsiElement>): PsiElement? = parent?.takeIf { aClass.isInstance(it) }

fun createRefFromText(project: Project, text: String) = MongoJSReferenceExpression(null, text)

// the 'db' reference that the expression starts from
fun PsiElement.extractDbExpr(): PsiElement? =
  if (this is MongoJSReferenceExpression && qualifier == null && referenceName == "db") this
  else children.firstNotNullOfOrNull { it.extractDbExpr() }

// the expression that gets a collection from the 'db' expression: db.name or db.getCollection("name")
fun PsiElement.extractCollectionCalleeReturnedExpr(): PsiElement? {
  val ref = parent as? MongoJSReferenceExpression ?: return null
  return if (ref.referenceName == "getCollection") ref.parent as? MongoJSCallExpression else ref
}
