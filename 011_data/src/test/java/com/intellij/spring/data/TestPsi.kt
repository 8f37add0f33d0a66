package com.intellij.spring.data

import com.intellij.openapi.module.Module
import com.intellij.openapi.module.ModuleManager
import com.intellij.openapi.project.HostProject
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiClassType
import com.intellij.psi.PsiType
import com.intellij.psi.impl.HostAnnotationSpec
import com.intellij.psi.impl.HostPsiClass
import com.intellij.psi.impl.hostAnnotation
import com.intellij.psi.impl.source.PsiImmediateClassType

/** The Java classes of a test project, built with the host's stand-in Java PSI and added to the project's one module. */
object TestPsi {
  /**
   * A single project and module for every test. Classes added by one test remain for later tests.
   */
  val project = HostProject("data", "/tmp/data")
  val module: Module = ModuleManager.getInstance(project).newModule("/tmp/data/data.iml", "JAVA_MODULE")

  /**
   * Adds the class to the project under the one module. supers receives the new class so that
   * supertypes can use its type parameters.
   */
  fun cls(fqn: String, isInterface: Boolean = false, vararg annotations: HostAnnotationSpec,
          typeParams: List<String> = emptyList(), supers: (HostPsiClass) -> List<PsiClassType> = { emptyList() }): HostPsiClass =
    project.addClass(HostPsiClass(fqn, isInterface, annotations.toList(), typeParams).also { it.supers = supers(it) }, module)

  fun anno(fqn: String, vararg attributes: Pair<String, com.intellij.psi.PsiAnnotationMemberValue>) = hostAnnotation(fqn, *attributes)

  fun type(psiClass: PsiClass, vararg args: PsiType): PsiClassType = PsiImmediateClassType(psiClass, *args)

  /**
   * Resolved when the class was added beforehand, otherwise a type known only by its name.
   */
  fun type(fqn: String): PsiClassType = project.findClass(fqn)?.let { PsiImmediateClassType(it) } ?: PsiImmediateClassType(fqn)

  /** Spring Data's and the JDK's base types that the tests' repositories extend. */
  fun springData() {
    // Iterable, Collection and List are chained so that List<X> is a Collection<X> and an
    // Iterable<X>.
    val iterable = cls("java.lang.Iterable", true, typeParams = listOf("T"))
    val collection = cls("java.util.Collection", true, typeParams = listOf("E")) { listOf(type(iterable, it.param(0))) }
    cls("java.util.List", true, typeParams = listOf("E")) { listOf(type(collection, it.param(0))) }
    val repository = cls("org.springframework.data.repository.Repository", true, typeParams = listOf("T", "ID"))
    val crud = cls("org.springframework.data.repository.CrudRepository", true, typeParams = listOf("T", "ID")) {
      listOf(type(repository, it.param(0), it.param(1)))
    }
    // save takes and returns T. findById takes ID and returns a raw Optional.
    crud.method("save", crud.param(0), "entity" to crud.param(0))
    crud.method("findById", type("java.util.Optional"), "id" to crud.param(1))
  }

  /** The extension of the class registered under the extension point, created by the host as the IDE does. */
  inline fun <reified T> extension(ep: String): T {
    val host = com.intellij.ide.plugins.PluginHost.get()
    // The first registration whose class name equals T's name. Fails if there is none.
    return host.create(host.registrations(ep).first { it.className == T::class.java.name }.className, null) as T
  }

  /** The extension registered under the extension point with the class name given. */
  @Suppress("UNCHECKED_CAST")
  fun <T> extension(ep: String, className: String): T = com.intellij.ide.plugins.PluginHost.get().create(className, null) as T
}
