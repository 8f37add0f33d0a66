// Stand-in for JPA Buddy's model of a plain Java bean (class, annotations, fields), its builder DSL and its writer,
// which renders the model as Java source and adds it to the PSI.
package com.intellij.jpa.jpb.model.psibuilder.pojobean

import com.intellij.jpa.jpb.model.core.util.Fqn
import com.intellij.jpa.jpb.model.psibuilder.common.PsiMemberInsertionPlace
import com.intellij.lang.Language
import com.intellij.openapi.project.Project
import com.intellij.psi.JavaPsiFacade
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiDirectory
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiFileFactory

class AnnotationModel(val fqn: String) {
  val attributes = linkedMapOf<String?, String>()

  fun render(): String = "@$fqn" + if (attributes.isEmpty()) "" else attributes.entries.joinToString(", ", "(", ")") {
    (if (it.key == null) "" else "${it.key} = ") + "\"${it.value}\""
  }
}

abstract class AnnotatedModel {
  val annotations = mutableListOf<AnnotationModel>()
}

class PojoBeanAttributeModel(val name: String, val type: Fqn) : AnnotatedModel() {
  fun render(): String = (annotations.map { it.render() } + "private $type $name;").joinToString("\n")
}

class PojoBeanModel(val packageName: String?, val className: String?) : AnnotatedModel() {
  var parent: Fqn? = null
  val attributes = mutableListOf<PojoBeanAttributeModel>()

  fun render(): String = listOfNotNull(packageName?.takeIf { it.isNotEmpty() }?.let { "package $it;\n" }).joinToString("") +
    (annotations.map { it.render() } + "public class $className${parent?.let { " extends $it" } ?: ""} {").joinToString("\n") +
    attributes.joinToString("") { "\n" + it.render().prependIndent("  ") } + "\n}\n"
}

fun pojoBean(packageName: String?, className: String?, init: PojoBeanModel.() -> Unit): PojoBeanModel = PojoBeanModel(packageName, className).apply(init)

fun field(name: String, type: Fqn, init: PojoBeanAttributeModel.() -> Unit): PojoBeanAttributeModel = PojoBeanAttributeModel(name, type).apply(init)

fun AnnotatedModel.annotation(fqn: String, init: AnnotationModel.() -> Unit = {}) {
  annotations += AnnotationModel(fqn).apply(init)
}

fun AnnotationModel.attribute(name: String?, value: String) {
  attributes[name] = value
}

fun PojoBeanModel.parent(fqn: Fqn) {
  parent = fqn
}

class PojoBeanConfiguration {
  companion object {
    @JvmStatic fun guessForProject(project: Project): PojoBeanConfiguration = PojoBeanConfiguration()
    @JvmStatic fun guessForPsiClass(psiClass: PsiClass): PojoBeanConfiguration = PojoBeanConfiguration()
  }
}

class PojoBeanWriter(private val project: Project) {
  fun writeModelToPsi(configuration: PojoBeanConfiguration, model: PojoBeanModel, directory: PsiDirectory): PsiFile =
    directory.add(PsiFileFactory.getInstance(project).createFileFromText("${model.className}.java", com.intellij.lang.java.JavaLanguage.INSTANCE, model.render())) as PsiFile

  /** Adds the attribute's field to the class, after the insertion place's member if one is given. */
  fun addAttribute(configuration: PojoBeanConfiguration, psiClass: PsiClass, attribute: PojoBeanAttributeModel, insertionPlace: PsiMemberInsertionPlace?) {
    psiClass.add(JavaPsiFacade.getElementFactory(project).createFieldFromText(attribute.render(), psiClass))
  }

  companion object {
    @JvmStatic fun getInstance(project: Project, language: Language): PojoBeanWriter? = PojoBeanWriter(project)
    @JvmStatic fun getInstance(psiClass: PsiClass): PojoBeanWriter? = PojoBeanWriter(psiClass.project)
  }
}
