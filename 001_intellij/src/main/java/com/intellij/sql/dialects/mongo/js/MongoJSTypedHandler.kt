/*
 * Opens member completion as soon as '$' is typed in a Mongo JS file and leaves every other
 * keystroke, and every other file, to the default handling.
 */
package com.intellij.sql.dialects.mongo.js

import com.intellij.codeInsight.AutoPopupController
import com.intellij.codeInsight.editorActions.TypedHandlerDelegate
import com.intellij.database.util.common.AnyFun
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiFile
import com.intellij.sql.dialects.mongo.js.psi.resolve.getMongoHelper

class MongoJSTypedHandler : TypedHandlerDelegate() {

  override fun checkAutoPopup(c: Char, project: Project, editor: Editor, file: PsiFile): Result {
    val mongoHelper = file.getMongoHelper() ?: return Result.CONTINUE

    // A file that has a Mongo helper but is not of the helper's file class is also left alone.
    if (!AnyFun.isInstanceOf(file, mongoHelper.fileClass)) return Result.CONTINUE

    // STOP keeps later typed-handler delegates from handling the same '$' after the lookup popup
    // has been requested.
    if (c == '$') {
      AutoPopupController.getInstance(project).autoPopupMemberLookup(editor, null)
      return Result.STOP
    }

    return super.checkAutoPopup(c, project, editor, file)

  }
}
