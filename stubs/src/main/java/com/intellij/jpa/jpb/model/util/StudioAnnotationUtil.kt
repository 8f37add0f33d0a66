// Stand-in for JPA Buddy's annotation helpers: string attributes of an element's annotation.
package com.intellij.jpa.jpb.model.util

import com.intellij.codeInsight.AnnotationUtil
import com.intellij.psi.PsiAnnotation
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiModifierListOwner

object StudioAnnotationUtil {
  @JvmStatic
  fun getStringAttributeValue(element: PsiElement?, annotationFqn: String, attributeName: String): String? =
    (element as? PsiModifierListOwner)?.let { AnnotationUtil.findAnnotation(it, annotationFqn) }?.let { AnnotationUtil.getStringAttributeValue(it, attributeName) }

  @JvmStatic
  fun getStringAttributeValue(annotation: PsiAnnotation, attributeName: String, defaultValue: String): String =
    AnnotationUtil.getStringAttributeValue(annotation, attributeName) ?: defaultValue
}
