/*
 * Flags calls to deprecated MongoDB collection methods in Mongo JS files and, where a successor
 * exists, offers a quick fix that renames the call. A recursive visitor keeps only callee
 * references and resolves each one to all its candidate targets. The file's resolve helper maps
 * each target to a symbol, and the symbol's name is looked up in deprecatedMethods. Every hit
 * becomes a LIKE_DEPRECATED problem anchored on the method name. Replacement entries attach
 * ReplaceDeprecatedMethodQuickFix, while NoReplacement entries produce the warning alone.
 */
package com.intellij.sql.dialects.mongo.js.inspections

import com.intellij.codeInsight.intention.FileModifier
import com.intellij.codeInspection.InspectionManager
import com.intellij.codeInspection.LocalQuickFix
import com.intellij.codeInspection.LocalQuickFixOnPsiElement
import com.intellij.codeInspection.ProblemDescriptor
import com.intellij.codeInspection.ProblemHighlightType
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiElementVisitor
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiPolyVariantReference
import com.intellij.psi.PsiRecursiveElementVisitor
import com.intellij.sql.SqlBundle
import com.intellij.sql.dialects.mongo.js.createRefFromText
import com.intellij.sql.dialects.mongo.js.psi.resolve.MongoJSResolveHelper
import com.intellij.sql.dialects.mongo.js.psi.resolve.mongoHelper

open class MongoJSDeprecationInspection : MongoJSInspectionBase() {
  override fun createFileVisitor(file: PsiFile,
                                 manager: InspectionManager,
                                 isOnTheFly: Boolean,
                                 results: MutableList<ProblemDescriptor>): PsiElementVisitor? {
    // Files that have no mongo helper get no visitor at all, so nothing in them is inspected.
    val helper = file.mongoHelper ?: return null
    return object : PsiRecursiveElementVisitor() {
      override fun visitElement(element: PsiElement) {
        // Calling super first walks the children, so nested calls are handled before this element
        // is checked.
        super.visitElement(element)
        if (!helper.isCalleeReference(element)) return
        val reference = element.reference as? PsiPolyVariantReference ?: return
        // Every resolve result is examined, so a reference with several targets can add one
        // problem per deprecated symbol; mapNotNull drops results the helper cannot turn into a
        // symbol.
        val resolveResults = reference.multiResolve(false) ?: return
        resolveResults
          .mapNotNull(helper::getSymbol)
          .forEach {
            // Names that are not in the map skip only this symbol; the labelled return keeps
            // checking the remaining results.
            val fix = deprecatedMethods[it.name] ?: return@forEach
            // Highlighting prefers the bare method name and falls back to the whole reference when
            // the helper finds no name element.
            val anchor = helper.getReferenceNameElement(element) ?: element
            // For example, "insert" gets a fix that writes "insertOne", while "save" maps to
            // NoReplacement and gets a warning with no fix.
            val localFix = if (fix is Replacement) ReplaceDeprecatedMethodQuickFix(helper, element, fix.name) else null
            results += manager.createProblemDescriptor(anchor, anchor,
                                                       SqlBundle.message("inspection.message.method.is.deprecated", it.name),
                                                       ProblemHighlightType.LIKE_DEPRECATED,
                                                       isOnTheFly,
                                                       *LocalQuickFix.notNullElements(localFix))
          }

      }
    }
  }

  /**
   * The helper is marked as a field that may be carried into preview copies of the fix.
   */
  private class ReplaceDeprecatedMethodQuickFix(@FileModifier.SafeFieldForPreview private val helper: MongoJSResolveHelper,
                                                expr: PsiElement,
                                                private val replacement: String) : LocalQuickFixOnPsiElement(expr) {
    override fun getFamilyName(): String = SqlBundle.message("inspection.message.replace.deprecated.method.family.name")

    override fun getText(): String = SqlBundle.message("inspection.message.replace.deprecated.method", replacement)

    override fun invoke(project: Project, psiFile: PsiFile, startElement: PsiElement, endElement: PsiElement) {
      // Builds a throwaway reference from the replacement text only to borrow its name element; if
      // parsing yields none, the fix does nothing.
      val name = createRefFromText(project, replacement).nameElement ?: return
      // Only the name token is swapped, so the receiver and arguments stay as they were:
      // db.c.insert(x) becomes db.c.insertOne(x).
      helper.getReferenceNameElement(startElement)?.replace(name)
    }
  }

  companion object {
    /**
     * The sealed type lets each map entry say whether a rename fix can be built.
     */
    sealed interface QuickFix
    object NoReplacement : QuickFix
    class Replacement(val name: String) : QuickFix

    // Deprecated collection methods and their suggested replacements, if any
    val deprecatedMethods: Map<String, QuickFix> = mapOf(
      "insert" to Replacement("insertOne"),
      "remove" to Replacement("deleteMany"),
      "update" to Replacement("updateOne"),
      "save" to NoReplacement
    )
  }
}
