/*
 * Adds a highlighting layer so that text inside tokens of one given type is coloured as Mongo SQL,
 * while everything else uses the Mongo JS base language highlighter. The superclass is built with
 * the JS highlighter first. The init block then registers the SQL layer on that same instance, so
 * the two highlighters combine in one editor.
 */
package com.intellij.sql.dialects.mongo.js

import com.intellij.database.Dbms
import com.intellij.database.util.DbSqlUtilCore
import com.intellij.lang.Language
import com.intellij.openapi.editor.colors.EditorColorsScheme
import com.intellij.openapi.editor.ex.util.LayerDescriptor
import com.intellij.openapi.editor.ex.util.LayeredLexerEditorHighlighter
import com.intellij.openapi.fileTypes.SyntaxHighlighterFactory
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.tree.IElementType

class MongoJSTemplateEditorHighlighter(mongoJSBaseLanguage: Language,
                                       private val sqlSource: IElementType,
                                       project: Project?,
                                       virtualFile: VirtualFile?,
                                       colors: EditorColorsScheme) : LayeredLexerEditorHighlighter(
  SyntaxHighlighterFactory.getSyntaxHighlighter(mongoJSBaseLanguage, project, virtualFile),
  colors) {

  /**
   * Runs after the superclass constructor, so the base highlighter already exists when the SQL
   * layer is added on top of it.
   */
  init {
    registerMongoSqlHighlighter(project, virtualFile)
  }

  private fun registerMongoSqlHighlighter(project: Project?, virtualFile: VirtualFile?) {
    // The Mongo SQL dialect is treated as a Language here so the platform factory can look up its
    // highlighter for the same project and file.
    val highlighter = SyntaxHighlighterFactory.getSyntaxHighlighter(DbSqlUtilCore.getSqlDialect(Dbms.MONGO) as Language, project, virtualFile)
    val layerDescriptor = LayerDescriptor(highlighter, "", null)
    // Only tokens whose type equals sqlSource are re-lexed by this layer, and the layer's
    // descriptor sets no background attributes key.
    registerLayer(sqlSource, layerDescriptor)
  }
}
