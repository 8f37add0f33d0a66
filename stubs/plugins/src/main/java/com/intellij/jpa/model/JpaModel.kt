// Stand-in for the JPA plug-in's model: the project's @Entity classes as one ORM unit per module, with their @Id, basic and relation attributes, and the Liquibase diff model made from them.
package com.intellij.jpa.model

import com.intellij.jpa.jpb.model.core.util.Fqn
import com.intellij.jpa.jpb.model.model.Datatypes
import com.intellij.jpa.jpb.model.model.IdGeneratedStrategy
import com.intellij.jpa.jpb.model.orm.ep.OrmSearcher
import com.intellij.jpa.jpb.model.orm.ep.OrmUnitsProvider
import com.intellij.jpa.jpb.model.orm.jpa.JpaOrmFramework
import com.intellij.jpa.jpb.model.orm.model.OrmEntity
import com.intellij.jpa.jpb.model.orm.model.OrmEntityAttribute
import com.intellij.jpa.jpb.model.orm.model.OrmEntityAttribute.AssociationCardinality
import com.intellij.jpa.jpb.model.orm.model.OrmFramework
import com.intellij.jpa.jpb.model.orm.model.OrmUnit
import com.intellij.liquibase.common.DatatypeJavaType
import com.intellij.liquibase.common.JavaType
import com.intellij.liquibase.common.LiquibaseGenerationContext
import com.intellij.liquibase.common.UnknownType
import com.intellij.liquibase.common.orm.OrmDiffModelProvider
import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.ProjectUtil
import com.intellij.psi.*
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.psi.search.PsiShortNamesCache

/** A JPA annotation of an element, in the jakarta or the javax package. */
private fun PsiModifierListOwner.jpa(name: String): PsiAnnotation? = getAnnotation("jakarta.persistence.$name") ?: getAnnotation("javax.persistence.$name")

private fun PsiAnnotation.string(name: String) = ((findDeclaredAttributeValue(name) as? PsiLiteralExpression)?.value as? String)?.takeIf { it.isNotBlank() }

private fun entities(project: Project, scope: GlobalSearchScope) = PsiShortNamesCache.allClasses(project, scope).mapNotNull { JpaOrmSearcher().findEntityForClass(it) }

/** The entity of an @Entity class, named by the annotation's name or else by the class. */
class JpaOrmEntity(psiClass: PsiClass) : OrmEntity {
  override val ormFramework: OrmFramework = JpaOrmFramework
  override val name: String = psiClass.jpa("Entity")?.string("name") ?: psiClass.name!!
  override val classPsiPointer: SmartPsiElementPointer<PsiClass> = SmartPointerManager.createPointer(psiClass)

  override fun getAttributes(): List<OrmEntityAttribute> = classPsiPointer.element!!.allFields
    .filter { !it.hasModifierProperty(PsiModifier.STATIC) && it.jpa("Transient") == null }.map { JpaOrmEntityAttribute(it) }

  override fun equals(other: Any?) = other is JpaOrmEntity && classPsiPointer.element == other.classPsiPointer.element
  override fun hashCode() = classPsiPointer.element.hashCode()
  override fun toString() = name
}

/** A persistent field: an id (@Id, @EmbeddedId), a relation (@OneToOne, @OneToMany, @ManyToOne, @ManyToMany) or a basic attribute. */
class JpaOrmEntityAttribute(field: PsiField) : OrmEntityAttribute {
  override val name: String = field.name
  override val ormFramework: OrmFramework = JpaOrmFramework
  override val typeFqn: Fqn = Fqn.ofType(field.type)
  override val psiMemberPointer: SmartPsiElementPointer<PsiMember> = SmartPointerManager.createPointer(field)
  override val isId = field.jpa("Id") != null || field.jpa("EmbeddedId") != null
  override val isEmbedded = field.jpa("Embedded") != null
  override val associationCardinality = AssociationCardinality.entries.firstOrNull {
    field.jpa(it.name.split('_').joinToString("") { part -> part.lowercase().replaceFirstChar(Char::uppercase) }) != null
  }
  val isGenerated = field.jpa("GeneratedValue") != null
  val isNullable = (field.jpa("Column")?.findDeclaredAttributeValue("nullable") as? PsiLiteralExpression)?.value != false
}

class JpaOrmSearcher : OrmSearcher {
  override fun getFramework(): OrmFramework = JpaOrmFramework
  override fun isFrameworkPresent(project: Project) = entities(project, GlobalSearchScope.projectScope(project)).isNotEmpty()
  override fun isEntity(psiClass: PsiClass) = psiClass.jpa("Entity") != null
  override fun findEntityForClass(psiClass: PsiClass): OrmEntity? = if (isEntity(psiClass)) JpaOrmEntity(psiClass) else null
}

/** A persistence unit per module holding entities, named after the module. */
class JpaOrmUnitsProvider : OrmUnitsProvider {
  override fun getFramework(): OrmFramework = JpaOrmFramework
  override fun isFrameworkPresent(project: Project) = JpaOrmSearcher().isFrameworkPresent(project)
  override fun getUnits(project: Project): List<OrmUnit> = ProjectUtil.getModules(project).flatMap { getUnits(it) }
  override fun getUnits(module: Module): List<OrmUnit> = entities(module.project, GlobalSearchScope.moduleScope(module)).let { found ->
    if (found.isEmpty()) emptyList() else listOf(object : OrmUnit {
      override val name = module.name
      override val entities = found
      override val module = module
      override val ormFramework = JpaOrmFramework
      override fun toString() = name
    })
  }
}

/** The diff model of the JPA entities: ids generated by the database where @GeneratedValue asks, not-null ids and non-nullable columns, column types of basic Java types (text of 255 characters). */
class JpaOrmDiffModelProvider : OrmDiffModelProvider {
  override fun getFramework(): OrmFramework = JpaOrmFramework
  override fun isFrameworkPresent(project: Project) = JpaOrmSearcher().isFrameworkPresent(project)

  override fun getIdGenerationStrategy(ormEntityAttribute: OrmEntityAttribute, isDbSupportAutoIncrement: Boolean) = when {
    !ormEntityAttribute.isId || (ormEntityAttribute as? JpaOrmEntityAttribute)?.isGenerated != true -> IdGeneratedStrategy.NONE
    isDbSupportAutoIncrement -> IdGeneratedStrategy.IDENTITY
    else -> IdGeneratedStrategy.SEQUENCE
  }

  override fun isNotNull(ormAttribute: OrmEntityAttribute) = ormAttribute.isId || (ormAttribute as? JpaOrmEntityAttribute)?.isNullable == false

  override fun getJavaType(context: LiquibaseGenerationContext, ormEntity: OrmEntity?, ormAttribute: OrmEntityAttribute): JavaType =
    Datatypes.BasicDatatype.getInstanceStrict(ormAttribute.typeFqn.getName(true))
      ?.let { DatatypeJavaType(it, if (it == Datatypes.BasicDatatype.String) 255 else null) }
      ?: UnknownType(ormAttribute.name)
}
