/*
 * Injects the SpringMongoDBJsonLanguage into string hosts, but only where the base injector allows
 * it and the project has Spring Data MongoDB support. A host qualifies in one of two ways. It can
 * sit in an attribute of an annotation whose qualified name is a key of INJECTION_PLACES, and that
 * attribute is unnamed or among the names stored for that key. Otherwise, its nearest enclosing
 * UAST call must be a constructor call that resolves to BasicQuery.
 */
package com.intellij.spring.data.mongoDB.json

import com.intellij.lang.Language
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiLanguageInjectionHost
import com.intellij.spring.data.injectors.SpringDataQLInjectorBase
import com.intellij.spring.data.mongoDB.SpringDataMongoDbUtils
import org.jetbrains.uast.UAnnotation
import org.jetbrains.uast.UCallExpression
import org.jetbrains.uast.UastCallKind
import org.jetbrains.uast.getContainingUAnnotationEntry
import org.jetbrains.uast.getParentOfType
import org.jetbrains.uast.toUElement

/**
 * Injects the MongoDB JSON language into the attributes of the annotations listed in `INJECTION_PLACES`
 * and into constructor calls of {@link org.springframework.data.mongodb.core.query.BasicQuery}.
 */
class SpringDataMongoDBSpELInjector : SpringDataQLInjectorBase() {

  override fun isAvailable(context: PsiElement): Boolean {
    return super.isAvailable(context) && SpringDataMongoDbUtils.hasSpringDataMongoDbSupport(context.project)
  }

  override fun isSuitableForInjection(host: PsiLanguageInjectionHost): Boolean {
    return isSuitableAnnotationHost(host) || isBasicQueryConstructor(host)
  }

  override fun getLanguageToInject(host: PsiLanguageInjectionHost): Language {
    return SpringMongoDBJsonLanguage
  }

  private fun isSuitableAnnotationHost(host: PsiLanguageInjectionHost): Boolean {
    // Returns false when the host is not inside an annotation attribute; otherwise yields the
    // annotation and the attribute name, which may be null.
    val (annotation, attributeName) = getContainingUAnnotationEntry(host.toUElement()) ?: return false
    if (!INJECTION_PLACES.containsKey(annotation.qualifiedName)) return false
    val legalAttrNames = getAttributesToInjectInto(annotation)

    // A null attribute name, as with an unnamed annotation argument, is accepted without checking
    // the listed names.
    return attributeName == null || legalAttrNames.contains(attributeName)
  }

  private fun isBasicQueryConstructor(host: PsiElement): Boolean {
    if (host !is PsiLanguageInjectionHost) return false

    val uExpression = host.toUElement() ?: return false
    // Only the nearest enclosing call is checked, so a string inside an inner method call that is
    // an argument of the constructor is rejected.
    val call = uExpression.getParentOfType<UCallExpression>() ?: return false

    return call.kind == UastCallKind.CONSTRUCTOR_CALL &&
           call.classReference?.resolve()?.let { (it as? PsiClass)?.qualifiedName } == "org.springframework.data.mongodb.core.query.BasicQuery"
  }

  private fun getAttributesToInjectInto(psiAnnotation: UAnnotation): List<String> {
    // An annotation without a qualified name gets no legal attribute names.
    val name = psiAnnotation.qualifiedName ?: return emptyList()
    return INJECTION_PLACES[name] ?: emptyList()
  }
}
