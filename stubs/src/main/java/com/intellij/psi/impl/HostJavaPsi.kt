// Stand-in for the IDE's Java PSI parsed from a project's sources (the stand-in host parses no Java): classes, methods, fields, parameters, annotations, literals, type elements, source files and package directories, built by hand and added to a HostProject.
package com.intellij.psi.impl

import com.intellij.lang.Language
import com.intellij.lang.java.JavaLanguage
import com.intellij.openapi.module.Module
import com.intellij.openapi.module.ModuleUtilCore
import com.intellij.openapi.project.HostProject
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.TextRange
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.*
import com.intellij.psi.impl.source.PsiImmediateClassType
import java.util.concurrent.atomic.AtomicInteger

/** An annotation to write on a member: its qualified name and attribute values by name. */
typealias HostAnnotationSpec = Pair<String, Map<String, PsiAnnotationMemberValue>>

fun hostAnnotation(fqn: String, vararg attributes: Pair<String, PsiAnnotationMemberValue>): HostAnnotationSpec = fqn to attributes.toMap()

private val offsets = AtomicInteger()

/** An element of a source: a text range of its own, apart from every other element's, covering its children's, as in a parsed file. */
abstract class HostJavaElement(parent: PsiElement?) : PsiElement {
  private val range = offsets.getAndAdd(5).let { TextRange(it, it + 4) }
  var parentRef: PsiElement? = parent
  override fun getParent() = parentRef
  override fun getContainingFile(): PsiFile? = parent?.containingFile
  override fun getProject(): Project? = containingFile?.project
  override fun getLanguage(): Language = JavaLanguage.INSTANCE
  override fun getTextRange(): TextRange = children.map { it.textRange }.let { ranges ->
    TextRange(minOf(range.startOffset, ranges.minOfOrNull { it.startOffset } ?: Int.MAX_VALUE), maxOf(range.endOffset, ranges.maxOfOrNull { it.endOffset } ?: 0))
  }
}

class HostPsiIdentifier(private val name: String, parent: PsiElement) : HostJavaElement(parent), PsiIdentifier {
  override fun getText() = name
}

class HostPsiTypeElement(private val type: PsiType, parent: PsiElement) : HostJavaElement(parent), PsiTypeElement {
  override fun getType() = type
}

class HostPsiLiteral(private val value: Any, parent: PsiElement? = null) : HostJavaElement(parent), PsiLiteralExpression, PsiLanguageInjectionHost {
  override fun getValue() = value
  override fun getText() = if (value is String) "\"$value\"" else value.toString()
}

/** An attribute of an annotation, written with its name. */
class HostPsiNameValuePair(private val name: String, private val value: PsiAnnotationMemberValue) : HostJavaElement(null), PsiNameValuePair {
  override fun getName() = name
  override fun getValue() = value
  override fun getChildren() = arrayOf<PsiElement>(value)
}

class HostPsiClassLiteral(type: PsiType) : HostJavaElement(null), PsiClassObjectAccessExpression {
  private val operand = HostPsiTypeElement(type, this)
  override fun getOperand() = operand
}

class HostPsiAnnotation(private val fqn: String, parent: PsiElement?, private val attributes: Map<String, PsiAnnotationMemberValue>) :
  HostJavaElement(parent), PsiAnnotation {
  override fun getQualifiedName() = fqn
  private val nameReference: PsiJavaCodeReferenceElement = object : HostJavaElement(this), PsiJavaCodeReferenceElement {
    override fun getText() = fqn.substringAfterLast('.')
  }
  override fun getNameReferenceElement() = nameReference
  override fun findDeclaredAttributeValue(attributeName: String?) = attributes[attributeName]
  private val entries = attributes.map { (name, value) ->
    if (name == "value") value else HostPsiNameValuePair(name, value).also { (value as? HostJavaElement)?.parentRef = it }
  }.onEach { (it as? HostJavaElement)?.parentRef = this }
  override fun getChildren() = arrayOf<PsiElement>(nameReference) + entries
}

abstract class HostPsiMember(private val name: String, parent: PsiElement?, annotations: List<HostAnnotationSpec>) :
  HostJavaElement(parent), PsiMember, PsiNameIdentifierOwner {
  private val identifier = HostPsiIdentifier(name, this)
  private val annotationList = annotations.map { HostPsiAnnotation(it.first, this, it.second) }.toTypedArray<PsiAnnotation>()
  override fun getName() = name
  override fun getNameIdentifier() = identifier
  override fun getAnnotations() = annotationList
  override fun getChildren(): Array<PsiElement> = arrayOf<PsiElement>(identifier) + annotationList
}

/** A class of the project's sources; HostProject.addClass puts it into a source file of a module. */
class HostPsiClass(private val fqn: String, private val isInterface: Boolean = false, annotations: List<HostAnnotationSpec> = emptyList(),
                   typeParameters: List<String> = emptyList()) : HostPsiMember(fqn.substringAfterLast('.'), null, annotations), PsiClass {
  private val typeParams = typeParameters.map { HostPsiTypeParameter(it, this) }.toTypedArray<PsiTypeParameter>()
  var supers: List<PsiClassType> = emptyList()
  val methods = mutableListOf<PsiMethod>()
  val fields = mutableListOf<PsiField>()
  /** The source file holding the class, once added to a project. */
  var file: PsiFile? = null
  /** The source texts of members written into the class. */
  val added = mutableListOf<String>()
  override fun add(element: PsiElement): PsiElement = element.also { added += it.text }
  override fun getParent() = parentRef ?: file
  override fun getContainingFile() = file
  override fun getQualifiedName() = fqn
  override fun isInterface() = isInterface
  override fun getTypeParameters() = typeParams
  override fun getExtendsListTypes() = supers.toTypedArray()
  override fun getMethods() = methods.toTypedArray()
  override fun getFields() = fields.toTypedArray()
  override fun getChildren(): Array<PsiElement> = super<HostPsiMember>.getChildren() + methods + fields
  override fun toString() = fqn

  fun method(name: String, returnType: PsiType?, vararg params: Pair<String, PsiType>, annotations: List<HostAnnotationSpec> = emptyList()) =
    HostPsiMethod(name, this, returnType, params.toList(), annotations).also { methods += it }

  fun field(name: String, type: PsiType, vararg annotations: HostAnnotationSpec) = HostPsiField(name, this, type, annotations.toList()).also { fields += it }

  /** The type of the class's type parameter at an index. */
  fun param(index: Int): PsiClassType = PsiImmediateClassType(typeParams[index])
}

class HostPsiTypeParameter(name: String, parent: PsiElement?) : HostPsiMember(name, parent, emptyList()), PsiTypeParameter

class HostPsiMethod(name: String, owner: PsiClass, private val returnType: PsiType?, params: List<Pair<String, PsiType>>,
                    annotations: List<HostAnnotationSpec>) : HostPsiMember(name, owner, annotations), PsiMethod {
  private val typeElement = returnType?.let { HostPsiTypeElement(it, this) }
  private val parameters = params.map { HostPsiParameter(it.first, it.second, this) }.toTypedArray<PsiParameter>()
  override fun getReturnType() = returnType
  override fun getParameterList() = PsiParameterList.of(*parameters)
  override fun getChildren(): Array<PsiElement> = super<HostPsiMember>.getChildren() + listOfNotNull(typeElement)
  override fun toString() = name
}

class HostPsiParameter(name: String, private val type: PsiType, parent: PsiElement) : HostPsiMember(name, parent, emptyList()), PsiParameter {
  override fun getType() = type
}

class HostPsiField(name: String, owner: PsiClass, private val type: PsiType, annotations: List<HostAnnotationSpec>) :
  HostPsiMember(name, owner, annotations), PsiField {
  override fun getType() = type
}

/** The source file of a class, `src/<package path>/<Name>.java` under the project's base path, in the module given. */
class HostJavaFile(private val project: Project, module: Module?, private val psiClass: HostPsiClass) : PsiFile {
  /** The file's source text, where it was written as text. */
  var sourceText: String? = null
  private val vFile = object : VirtualFile() {
    override fun getName() = psiClass.name + ".java"
    override fun getPath() = project.basePath + "/src/" + psiClass.qualifiedName.replace('.', '/') + ".java"
    override fun isDirectory() = false
    override fun getParent(): VirtualFile? = null
  }.apply { putUserData(ModuleUtilCore.KEY_MODULE, module) }

  init {
    psiClass.file = this
  }

  override fun getVirtualFile() = vFile
  override fun getProject() = project
  override fun getLanguage(): Language = JavaLanguage.INSTANCE
  override fun getText() = sourceText
  override fun getChildren() = arrayOf<PsiElement>(psiClass)
  override fun toString() = vFile.name
}

/** A package of the project's sources. */
class HostPsiPackage(private val project: HostProject, private val name: String) : PsiPackage {
  override fun getQualifiedName() = name
  override fun getProject() = project
  override fun getDirectories() = arrayOf<PsiDirectory>(HostJavaDirectory(project, name))
}

/** The source folder of a package: a file added to it is parsed by the class or interface it declares and the type it extends, with its type arguments. */
class HostJavaDirectory(private val project: HostProject, private val packageName: String, private val module: Module? = null) :
  HostJavaElement(null), PsiDirectory {
  override fun getProject() = project
  override fun getName() = packageName.substringAfterLast('.')
  override fun getChildren(): Array<PsiElement> = project.classes.filter { it.qualifiedName!!.substringBeforeLast('.') == packageName }.toTypedArray()
  override fun add(element: PsiElement): PsiElement {
    val text = element.text
    val declared = Regex("(class|interface) (\\w+)").find(text)!!.groupValues
    val base = Regex("extends ([\\w.]+)(<[^>]*>)?").find(text)?.groupValues
    fun type(fqn: String, vararg args: PsiType) = project.findClass(fqn)?.let { c -> PsiImmediateClassType(c, *args) } ?: PsiImmediateClassType(fqn)
    val parsed = HostPsiClass("$packageName.${declared[2]}", declared[1] == "interface")
    parsed.supers = listOfNotNull(base?.let { type(it[1], *it[2].trim('<', '>').split(',').filter(String::isNotBlank).map { a -> type(a.trim()) }.toTypedArray()) })
    project.addClass(parsed, module)
    return (parsed.file as HostJavaFile).also { it.sourceText = text }
  }
}
