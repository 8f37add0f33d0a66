/*
 * Base of shell script inspections: checkFile asks the subclass for a visitor bound to a new
 * result list, runs it on the file, and returns what the list holds afterwards.
 */
package com.intellij.sql.dialects.mongo.js.inspections

import com.intellij.codeInspection.InspectionManager
import com.intellij.codeInspection.LocalInspectionTool
import com.intellij.codeInspection.ProblemDescriptor
import com.intellij.psi.PsiElementVisitor
import com.intellij.psi.PsiFile

// An inspection of shell scripts: the visitor it makes walks the file and collects the problems
abstract class MongoJSInspectionBase : LocalInspectionTool() {
  abstract fun createFileVisitor(file: PsiFile, manager: InspectionManager, isOnTheFly: Boolean,
                                 results: MutableList<ProblemDescriptor>): PsiElementVisitor?

  open fun checkFile(file: PsiFile, manager: InspectionManager, isOnTheFly: Boolean): Array<ProblemDescriptor>? {
    val results = mutableListOf<ProblemDescriptor>()
    // A null visitor makes checkFile return null, not an empty array.
    val visitor = createFileVisitor(file, manager, isOnTheFly, results) ?: return null
    // Only visitFile is called; going into the file's elements is left to the visitor.
    visitor.visitFile(file)
    return results.toTypedArray()
  }
}
