/*
 * Builds a project-wide map from each Java type to the type Spring Data JDBC converts it to. The
 * entries come from project classes annotated as writing or reading converters. getConvertedType
 * looks a type up in that map. The map is cached per project and rebuilt after any PSI
 * modification.
 */
package com.intellij.spring.data.liquibase

import com.intellij.jpa.jpb.model.core.util.Fqn
import com.intellij.jpa.jpb.model.util.getType
import com.intellij.openapi.project.Project
import com.intellij.psi.JavaPsiFacade
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.psi.search.searches.AnnotatedElementsSearch
import com.intellij.psi.util.CachedValueProvider
import com.intellij.psi.util.CachedValuesManager
import com.intellij.psi.util.PsiModificationTracker

internal object SpringDataJdbcConverterUtil {
  fun getConvertedType(project: Project, typeFqn: Fqn): Fqn? = getAllConverters(project)[typeFqn]

  fun getAllConverters(project: Project): Map<Fqn, Fqn> =
    CachedValuesManager.getManager(project).getCachedValue(project) {
      val converters = getAllConvertersInner(project)
      CachedValueProvider.Result.create(converters, PsiModificationTracker.MODIFICATION_COUNT)
    }

  private fun getAllConvertersInner(project: Project): Map<Fqn, Fqn> = mutableMapOf<Fqn, Fqn>().apply {
    // The annotation classes are resolved in any scope, libraries included, but annotated classes
    // are searched only in project scope. If an annotation class is absent, its block adds
    // nothing.
    val javaPsiFacade = JavaPsiFacade.getInstance(project)
    // Writing converters: parameter type -> return type
    javaPsiFacade.findClass("org.springframework.data.convert.WritingConverter", GlobalSearchScope.allScope(project))
      ?.let { AnnotatedElementsSearch.searchPsiClasses(it, GlobalSearchScope.projectScope(project)) }
      ?.asIterable()
      ?.forEach {
        // Only the first method named convert that the class itself declares is used; inherited
        // methods are ignored. A class missing the method, a parameter or a type that yields an
        // Fqn is skipped.
        val convertMethod = it.findMethodsByName("convert", false).firstOrNull() ?: return@forEach
        val paramType = convertMethod.parameterList.parameters.firstOrNull()?.type ?: return@forEach
        val paramTypeFqn = Fqn.ofType(paramType) ?: return@forEach
        val returnType = convertMethod.getType() ?: return@forEach
        val returnTypeFqn = Fqn.ofType(returnType) ?: return@forEach
        put(paramTypeFqn, returnTypeFqn)
      }
    // Reading converters: return type -> parameter type
    javaPsiFacade.findClass("org.springframework.data.convert.ReadingConverter", GlobalSearchScope.allScope(project))
      ?.let { AnnotatedElementsSearch.searchPsiClasses(it, GlobalSearchScope.projectScope(project)) }
      ?.asIterable()
      ?.forEach {
        val convertMethod = it.findMethodsByName("convert", false).firstOrNull() ?: return@forEach
        val returnType = convertMethod.getType() ?: return@forEach
        val returnTypeFqn = Fqn.ofType(returnType) ?: return@forEach
        val paramType = convertMethod.parameterList.parameters.firstOrNull()?.type ?: return@forEach
        val paramTypeFqn = Fqn.ofType(paramType) ?: return@forEach
        put(returnTypeFqn, paramTypeFqn)
      }
  }
}
