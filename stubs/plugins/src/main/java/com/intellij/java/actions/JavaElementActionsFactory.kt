// Stand-in for the Java plug-in's factory of "create member" actions: its "create method" action adds the requested method to a stand-in class.
package com.intellij.java.actions

import com.intellij.codeInsight.intention.IntentionAction
import com.intellij.lang.jvm.actions.CreateMethodRequest
import com.intellij.lang.jvm.actions.JvmElementActionFactories
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiFile
import com.intellij.psi.impl.HostPsiClass

class JavaElementActionsFactory : JvmElementActionFactories.Factory {
  override fun createAddMethodActions(targetClass: PsiClass, request: CreateMethodRequest): List<IntentionAction> =
    if (targetClass !is HostPsiClass) emptyList() else listOf(object : IntentionAction {
      override fun getText() = "Create method '${request.methodName}' in '${targetClass.name}'"

      override fun invoke(project: Project, editor: Editor?, file: PsiFile?) {
        targetClass.method(request.methodName, request.returnType.firstOrNull()?.theType,
                           *request.expectedParameters.map { it.semanticNames.first() to it.expectedTypes.first().theType }.toTypedArray())
      }
    })
}
