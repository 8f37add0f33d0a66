package com.intellij.sql.dialects.mongo.js

import com.intellij.database.psi.DbElement
import com.intellij.lang.Language
import com.intellij.lang.javascript.psi.JSFile
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiDirectory
import com.intellij.psi.PsiElement
import com.intellij.psi.impl.source.tree.CompositePsiElement
import com.intellij.psi.tree.IElementType

object MongoJSLanguage : Language("MongoJS")

// A MongoDB shell script, run in a data source whose children are the databases
open class MongoJSFile(private val project: Project, val dataSource: DbElement?, vararg children: PsiElement)
  : CompositePsiElement(IElementType("MONGO_JS_FILE", MongoJSLanguage), null, *children), JSFile {
  var file: VirtualFile? = null

  override fun getProject() = project

  override fun getVirtualFile() = file

  override fun getParent(): PsiDirectory? = null

  override fun getContainingFile() = this
}

// The script of an editor field for one part (filter, sort) of a query on the collection that the context expression gives
class MongoJSCodeFragment(project: Project, dataSource: DbElement?, val type: CodeFragmentType?, private val fragmentContext: PsiElement?,
                          vararg children: PsiElement) : MongoJSFile(project, dataSource, *children) {
  override fun getContext() = fragmentContext

  companion object {
    enum class CodeFragmentType { FILTER, SORT }
  }
}
