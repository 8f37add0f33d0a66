package com.intellij.spring.data

import com.intellij.openapi.module.HostModule
import com.intellij.openapi.module.ModuleUtilCore
import com.intellij.openapi.project.HostProject
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.TextRange
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.*
import com.intellij.psi.impl.source.PsiImmediateClassType
import com.intellij.psi.search.GlobalSearchScope

/** Java classes of a test project, written as PSI by hand: the stand-in host parses no sources. */
object TestPsi {
  val project: Project = HostProject("data", "/tmp/data")
  private val classes = LinkedHashMap<String, PsiClass>()

  /** The project's module, holding the test file. */
  val module by lazy {
    com.intellij.openapi.module.ModuleManager.getInstance(project).newModule("/tmp/data/data.iml", "JAVA_MODULE")
      .also { file.virtualFile.putUserData(ModuleUtilCore.KEY_MODULE, it) }
  }
  private var offset = 0

  /** The host's Java look-up over the classes made here. */
  class Facade(project: Project) : JavaPsiFacade(project) {
    override fun findClass(qualifiedName: String, scope: GlobalSearchScope?): PsiClass? = classes[qualifiedName]
  }

  /** The host's class index over the classes made here. */
  class Classes : com.intellij.psi.search.PsiShortNamesCache() {
    override fun getAllClassNames() = classes.values.map { it.name!! }.distinct().toTypedArray()
    override fun getClassesByName(name: String, scope: GlobalSearchScope): Array<PsiClass> =
      classes.values.filter { it.name == name && scope.contains(file.virtualFile) }.toTypedArray()
  }

  val file: PsiFile = object : PsiFile {
    val vFile = object : VirtualFile() {
      override fun getName() = "Test.java"
      override fun getPath() = "/tmp/data/Test.java"
      override fun isDirectory() = false
      override fun getParent(): VirtualFile? = null
    }.apply { putUserData(ModuleUtilCore.KEY_MODULE, HostModule("data", project)) }

    override fun getVirtualFile() = vFile
    override fun getProject() = TestPsi.project
    override fun getContainingFile() = this
    override fun getLanguage() = com.intellij.lang.java.JavaLanguage.INSTANCE
    override fun getChildren() = classes.values.toTypedArray<PsiElement>()
  }

  fun range(length: Int): TextRange = TextRange(offset, offset + length).also { offset += length + 1 }

  abstract class Element(parent: PsiElement?) : PsiElement {
    private val range = range(4)
    var parentRef: PsiElement? = parent
    override fun getParent() = parentRef ?: file
    override fun getProject() = TestPsi.project
    override fun getContainingFile() = file
    override fun getLanguage(): com.intellij.lang.Language = com.intellij.lang.java.JavaLanguage.INSTANCE
    /** An element's range covers its children's, as in a parsed file. */
    override fun getTextRange(): TextRange = children.map { it.textRange }.let { ranges ->
      TextRange(minOf(range.startOffset, ranges.minOfOrNull { it.startOffset } ?: Int.MAX_VALUE), maxOf(range.endOffset, ranges.maxOfOrNull { it.endOffset } ?: 0))
    }
  }

  class Ident(private val name: String, parent: PsiElement) : Element(parent), PsiIdentifier {
    override fun getText() = name
  }

  class TypeElement(private val type: PsiType, parent: PsiElement) : Element(parent), PsiTypeElement {
    override fun getType() = type
  }

  class Literal(private val value: Any, parent: PsiElement? = null) : Element(parent), PsiLiteralExpression, PsiLanguageInjectionHost {
    override fun getValue() = value
    override fun getText() = if (value is String) "\"$value\"" else value.toString()
  }

  /** An attribute of an annotation, written with its name. */
  class NameValue(private val name: String, private val value: PsiAnnotationMemberValue) : Element(null), PsiNameValuePair {
    override fun getName() = name
    override fun getValue() = value
    override fun getChildren() = arrayOf<PsiElement>(value)
  }

  class ClassLiteral(type: PsiType) : Element(null), PsiClassObjectAccessExpression {
    private val operand = TypeElement(type, this)
    override fun getOperand() = operand
  }

  class Annotation(private val fqn: String, parent: PsiElement?, private val attributes: Map<String, PsiAnnotationMemberValue>) :
    Element(parent), PsiAnnotation {
    override fun getQualifiedName() = fqn
    override fun findDeclaredAttributeValue(attributeName: String?) = attributes[attributeName]
    private val entries = attributes.map { (name, value) ->
      if (name == "value") value else NameValue(name, value).also { (value as? Element)?.parentRef = it }
    }.onEach { (it as? Element)?.parentRef = this }
    override fun getChildren() = entries.toTypedArray<PsiElement>()
  }

  abstract class Member(private val name: String, parent: PsiElement?, annotations: List<Pair<String, Map<String, PsiAnnotationMemberValue>>>) :
    Element(parent), PsiMember, PsiNameIdentifierOwner {
    private val identifier = Ident(name, this)
    private val annotationList = annotations.map { Annotation(it.first, this, it.second) }.toTypedArray<PsiAnnotation>()
    override fun getName() = name
    override fun getNameIdentifier() = identifier
    override fun getAnnotations() = annotationList
    override fun getChildren(): Array<PsiElement> = arrayOf<PsiElement>(identifier) + annotationList
  }

  class JClass(val fqn: String, private val isInterface: Boolean, annotations: List<Pair<String, Map<String, PsiAnnotationMemberValue>>>) :
    Member(fqn.substringAfterLast('.'), null, annotations), PsiClass {
    var typeParams: Array<PsiTypeParameter> = PsiTypeParameter.EMPTY_ARRAY
    var supers: List<PsiClassType> = emptyList()
    val methods = mutableListOf<PsiMethod>()
    val fields = mutableListOf<PsiField>()
    /** The source texts of members written into the class. */
    val added = mutableListOf<String>()
    override fun add(element: PsiElement): PsiElement = element.also { added += it.text }
    override fun getQualifiedName() = fqn
    override fun isInterface() = isInterface
    override fun getTypeParameters() = typeParams
    override fun getExtendsListTypes() = supers.toTypedArray()
    override fun getMethods() = methods.toTypedArray()
    override fun getFields() = fields.toTypedArray()
    override fun getChildren(): Array<PsiElement> = super<Member>.getChildren() + methods + fields
    override fun toString() = fqn
  }

  class TypeParam(name: String) : Member(name, null, emptyList()), PsiTypeParameter

  class Method(name: String, owner: JClass, private val returnType: PsiType?, params: List<Pair<String, PsiType>>,
               annotations: List<Pair<String, Map<String, PsiAnnotationMemberValue>>>) : Member(name, owner, annotations), PsiMethod {
    private val typeElement = returnType?.let { TypeElement(it, this) }
    private val parameters = params.map { Param(it.first, it.second, this) }.toTypedArray<PsiParameter>()
    override fun getReturnType() = returnType
    override fun getParameterList() = PsiParameterList.of(*parameters)
    override fun getChildren(): Array<PsiElement> = super<Member>.getChildren() + listOfNotNull(typeElement)
    override fun toString() = name
  }

  class Param(name: String, private val type: PsiType, parent: PsiElement) : Member(name, parent, emptyList()), PsiParameter {
    override fun getType() = type
  }

  class Field(name: String, owner: JClass, private val type: PsiType, annotations: List<Pair<String, Map<String, PsiAnnotationMemberValue>>>) :
    Member(name, owner, annotations), PsiField {
    override fun getType() = type
  }

  fun cls(fqn: String, isInterface: Boolean = false, vararg annotations: Pair<String, Map<String, PsiAnnotationMemberValue>>,
          typeParams: List<String> = emptyList(), supers: (JClass) -> List<PsiClassType> = { emptyList() }): JClass =
    JClass(fqn, isInterface, annotations.toList()).also { c ->
      c.typeParams = typeParams.map { TypeParam(it) }.toTypedArray()
      c.supers = supers(c)
      classes[fqn] = c
    }

  fun JClass.method(name: String, returnType: PsiType?, vararg params: Pair<String, PsiType>,
                   annotations: List<Pair<String, Map<String, PsiAnnotationMemberValue>>> = emptyList()): Method =
    Method(name, this, returnType, params.toList(), annotations).also { methods += it }

  fun JClass.field(name: String, type: PsiType, vararg annotations: Pair<String, Map<String, PsiAnnotationMemberValue>>): Field =
    Field(name, this, type, annotations.toList()).also { fields += it }

  fun anno(fqn: String, vararg attributes: Pair<String, PsiAnnotationMemberValue>) = fqn to attributes.toMap()

  fun type(psiClass: PsiClass, vararg args: PsiType): PsiClassType = PsiImmediateClassType(psiClass, *args)

  fun type(fqn: String): PsiClassType = classes[fqn]?.let { PsiImmediateClassType(it) } ?: PsiImmediateClassType(fqn)

  fun JClass.param(index: Int): PsiClassType = PsiImmediateClassType(typeParams[index])

  /** Spring Data's and the JDK's base types that the tests' repositories extend. */
  fun springData() {
    val iterable = cls("java.lang.Iterable", true, typeParams = listOf("T"))
    val collection = cls("java.util.Collection", true, typeParams = listOf("E")) { listOf(type(iterable, it.param(0))) }
    cls("java.util.List", true, typeParams = listOf("E")) { listOf(type(collection, it.param(0))) }
    val repository = cls("org.springframework.data.repository.Repository", true, typeParams = listOf("T", "ID"))
    val crud = cls("org.springframework.data.repository.CrudRepository", true, typeParams = listOf("T", "ID")) {
      listOf(type(repository, it.param(0), it.param(1)))
    }
    crud.method("save", crud.param(0), "entity" to crud.param(0))
    crud.method("findById", type("java.util.Optional"), "id" to crud.param(1))
  }

  /** The host's console for persistence queries: runs a query literal by recording its text. */
  class Console : com.intellij.database.script.PersistenceConsoleProvider {
    override fun getRunners(element: PsiElement, editor: com.intellij.openapi.editor.Editor?): List<Runnable> =
      if (element is Literal) listOf(Runnable { synchronized(ran) { ran += element.value.toString() } }) else emptyList()
  }

  val ran = mutableListOf<String>()

  /** The extension of the class registered under the extension point, created by the host as the IDE does. */
  inline fun <reified T> extension(ep: String): T {
    val host = com.intellij.ide.plugins.PluginHost.get()
    return host.create(host.registrations(ep).first { it.className == T::class.java.name }.className, null) as T
  }

  /** The extension registered under the extension point with the class name given. */
  @Suppress("UNCHECKED_CAST")
  fun <T> extension(ep: String, className: String): T = com.intellij.ide.plugins.PluginHost.get().create(className, null) as T

  /** The host's JPA entities: classes annotated with @Entity, their @Id fields being id attributes. */
  class Orm : com.intellij.jpa.jpb.model.orm.ep.OrmSearcher {
    override fun getFramework() = com.intellij.jpa.jpb.model.orm.jpa.JpaOrmFramework
    override fun isFrameworkPresent(project: Project) = true
    override fun isEntity(psiClass: PsiClass) = psiClass.hasAnnotation("jakarta.persistence.Entity")
    override fun findEntityForClass(psiClass: PsiClass): com.intellij.jpa.jpb.model.orm.model.OrmEntity? = if (!isEntity(psiClass)) null else
      object : com.intellij.jpa.jpb.model.orm.model.OrmEntity {
        override val ormFramework = framework
        override val name = psiClass.name!!
        override val classPsiPointer = SmartPsiElementPointer { psiClass }
        override fun getAttributes() = psiClass.fields.map { field ->
          object : com.intellij.jpa.jpb.model.orm.model.OrmEntityAttribute {
            override val ormFramework = framework
            override val name = field.name
            override val isId = field.hasAnnotation("jakarta.persistence.Id")
            override val typeFqn = com.intellij.jpa.jpb.model.core.util.Fqn(field.type.canonicalText)
          }
        }
      }
  }

  /** The host's "create method" action: records what it was asked to create. */
  class CreateMethod : com.intellij.lang.jvm.actions.JvmElementActionFactories.Factory {
    override fun createAddMethodActions(targetClass: PsiClass, request: com.intellij.lang.jvm.actions.CreateMethodRequest) =
      listOf<com.intellij.codeInsight.intention.IntentionAction>(object : com.intellij.codeInsight.intention.IntentionAction {
        override fun getText() = "Create method"
        override fun invoke(project: Project, editor: com.intellij.openapi.editor.Editor?, file: PsiFile?) {
          created += request.returnType.joinToString("|") { it.theType.presentableText } + " " + targetClass.name + "." + request.methodName +
                     request.expectedParameters.joinToString(", ", "(", ")") { it.expectedTypes.single().theType.presentableText + " " + it.semanticNames.single() }
        }
      })
  }

  val created = mutableListOf<String>()

  /** A source folder: an added file is parsed by its declared interface and the type it extends. */
  class Dir(private val packageName: String) : Element(null), PsiDirectory {
    val files = mutableListOf<PsiFile>()
    override fun getName() = packageName.substringAfterLast('.')
    override fun getChildren(): Array<PsiElement> = classes.values.filter { it.qualifiedName!!.substringBeforeLast('.') == packageName }.toTypedArray()
    override fun add(element: PsiElement): PsiElement {
      val text = element.text
      val name = Regex("interface (\\w+)").find(text)!!.groupValues[1]
      val base = Regex("extends ([\\w.]+)").find(text)?.groupValues?.get(1)
      val parsed = cls("$packageName.$name", true) { listOfNotNull(base?.let { type(it) }) }
      return object : PsiFile {
        override fun getName() = (element as PsiFile).name
        override fun getText() = text
        override fun getChildren() = arrayOf<PsiElement>(parsed)
        override fun getProject() = TestPsi.project
      }.also { files += it }
    }
  }
}
