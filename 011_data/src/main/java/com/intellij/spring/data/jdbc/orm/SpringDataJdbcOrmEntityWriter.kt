/*
 * Generates Spring Data JDBC entity classes and fields from entity models by building a
 * PojoBeanWriter model and writing it to PSI. createEntity annotates the bean with Table, maps
 * every attribute through createDocAttribute, then writes one class into the target directory.
 * addAttributes runs the same mapping for each attribute, inserting it into an existing class.
 * createDocAttribute chooses the field type and the Spring Data annotations from the attribute's
 * id flag, cardinality, columns and embedding. createDatatypeObjects hands each new attribute to
 * OrmUtil for enum class creation.
 */
package com.intellij.spring.data.jdbc.orm

import com.intellij.jpa.jpb.model.core.util.Fqn
import com.intellij.jpa.jpb.model.model.Datatypes
import com.intellij.jpa.jpb.model.model.Entity
import com.intellij.jpa.jpb.model.model.EntityAttribute
import com.intellij.jpa.jpb.model.model.EntityAttribute.Cardinality.MANY_TO_ONE
import com.intellij.jpa.jpb.model.model.EntityAttribute.Cardinality.ONE_TO_ONE
import com.intellij.jpa.jpb.model.model.EntityAttributeModel
import com.intellij.jpa.jpb.model.model.EntityModel
import com.intellij.jpa.jpb.model.model.SourceLanguage
import com.intellij.jpa.jpb.model.orm.ep.OrmEntityWriter
import com.intellij.jpa.jpb.model.psibuilder.common.PsiMemberInsertionPlace
import com.intellij.jpa.jpb.model.psibuilder.pojobean.PojoBeanAttributeModel
import com.intellij.jpa.jpb.model.psibuilder.pojobean.PojoBeanConfiguration
import com.intellij.jpa.jpb.model.psibuilder.pojobean.PojoBeanWriter
import com.intellij.jpa.jpb.model.psibuilder.pojobean.annotation
import com.intellij.jpa.jpb.model.psibuilder.pojobean.attribute
import com.intellij.jpa.jpb.model.psibuilder.pojobean.field
import com.intellij.jpa.jpb.model.psibuilder.pojobean.parent
import com.intellij.jpa.jpb.model.psibuilder.pojobean.pojoBean
import com.intellij.jpa.jpb.model.util.OrmUtil
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.application.readAction
import com.intellij.openapi.util.registry.Registry
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiDirectory
import com.intellij.psi.PsiFile
import com.intellij.psi.util.ClassUtil

class SpringDataJdbcOrmEntityWriter : AbstractSpringDataJdbcOrmProvider, OrmEntityWriter {

  /**
   * Only true in unit test mode or when the registry key is set, since the key defaults to false.
   */
  override val isEnabled: Boolean
    get() = ApplicationManager.getApplication().isUnitTestMode || Registry.`is`("spring.data.jdbc.reverse.engineering.enabled", false)

  override suspend fun createDatatypeObjects(
    newAttributeModels: List<EntityAttributeModel>,
    entityModels: List<EntityModel>,
    targetDirectory: PsiDirectory,
    language: SourceLanguage,
  ) {
    // OrmUtil decides for each attribute whether an enum class is needed; attributes that need
    // none are passed over without error.
    for (attribute in newAttributeModels) {
      OrmUtil.createEnumClassIfNeeded(attribute, targetDirectory, language)
    }
  }

  override suspend fun createEntity(
    entityModel: EntityModel,
    targetDirectory: PsiDirectory,
    language: SourceLanguage,
    allowTodoComments: Boolean
  ): List<PsiFile> {
    val project = targetDirectory.project
    // Fails with UnsupportedOperationException when no writer exists for the requested language,
    // before any model is built.
    val writer: PojoBeanWriter = PojoBeanWriter.getInstance(project, language.language)
      ?: throw UnsupportedOperationException("Cannot create entity for $language")
    val entityPackage = entityModel.packageName
    val entityClass = entityModel.className
    val pojoBeanModel =
      pojoBean(entityPackage, entityClass) {
        annotation("org.springframework.data.relational.core.mapping.Table") {
          attribute("name", entityModel.table)
          // The schema attribute is written only when the model has one, so otherwise Table
          // carries just the name.
          entityModel.schema?.let { attribute("schema", it) }
        }
        entityModel.parent?.let { parent(Fqn.ofFullName(it.fqn)) }
        entityModel.attributes.forEach { attributeModel ->
          val pojoBeanAttributeModel = createDocAttribute(attributeModel)
          attributes.add(pojoBeanAttributeModel)
        }
      }

    // The configuration is guessed inside a read action because it reads project state from a
    // suspend context.
    val pojoBeanConfiguration = readAction {
      PojoBeanConfiguration.guessForProject(targetDirectory.project)
    }

    val pojoBeanClass = writer.writeModelToPsi(pojoBeanConfiguration, pojoBeanModel, targetDirectory)
    // The result always holds exactly one file, the written class.
    return listOf(pojoBeanClass)
  }

  override fun addAttributes(entity: Entity, entityClass: PsiClass, attributes: List<EntityAttribute>, insertionPlace: PsiMemberInsertionPlace?) {
    // Here the writer and configuration come from the existing class itself, not from a project
    // and language.
    val pojoBeanWriter: PojoBeanWriter = PojoBeanWriter.getInstance(entityClass)!!
    val pojoBeanConfiguration = PojoBeanConfiguration.guessForPsiClass(entityClass)


    // Each attribute is mapped and inserted on its own at the same insertion place, which may be
    // null.
    for (entityAttribute in attributes) {
      val pojoBeanAttributeModel = createDocAttribute(entityAttribute)
      pojoBeanWriter.addAttribute(pojoBeanConfiguration, entityClass, pojoBeanAttributeModel, insertionPlace)
    }
  }

  private fun createDocAttribute(attributeModel: EntityAttribute): PojoBeanAttributeModel {
    // The field type is either the attribute type itself or the collection class made generic over
    // it, for example a List of Order.
    val fqn = if (attributeModel.collectionType == null) {
      Fqn.ofFullName(attributeModel.type.fqn)
    }
    else {
      Fqn(attributeModel.collectionType!!.className, attributeModel.collectionType!!.packageName, listOf(Fqn.ofFullName(attributeModel.type.fqn)))
    }
    // A to-one attribute without a column is not handled here and falls through to the general
    // mapping below.
    if (attributeModel.cardinality == MANY_TO_ONE || attributeModel.cardinality == ONE_TO_ONE) {
      if (attributeModel.column != null) {
        // A to-one reference stored in a column becomes AggregateReference<Target, Id>
        val targetEntity = attributeModel.type as? Entity
        // The key type is the target's first id attribute type, and String when the type is not an
        // Entity or has no id attributes.
        val idType = targetEntity?.idAttributes?.firstOrNull()?.type?.fqn?.let { Fqn.ofFullName(it) } ?: Fqn.STRING


        // For example, an Order attribute whose target has a Long id becomes
        // AggregateReference<Order, Long> with a Column annotation.
        val aggregateFqn = Fqn(
          ClassUtil.extractClassName("org.springframework.data.jdbc.core.mapping.AggregateReference"),
          ClassUtil.extractPackageName("org.springframework.data.jdbc.core.mapping.AggregateReference"),
          listOf(
            fqn,
            idType
          )
        )

        return field(attributeModel.name, aggregateFqn) {
          annotationColumn(attributeModel)
        }

      }
    }
    return field(attributeModel.name, fqn) {
      // Id attributes get both Id and Column, whatever their cardinality.
      if (attributeModel.isId) {
        annotation("org.springframework.data.annotation.Id")
        annotationColumn(attributeModel)
      }
      else {
        if (attributeModel.cardinality != null) {
          // A relation with no mappedBy, join columns or column gets only a Column annotation and
          // no MappedCollection.
          if (attributeModel.mappedBy.isNullOrEmpty() && attributeModel.joinColumns.isNullOrEmpty() && attributeModel.column.isNullOrEmpty()) {
            annotationColumn(attributeModel)
            return@field
          }

          annotation("org.springframework.data.relational.core.mapping.MappedCollection") {
            // When the type is not an Entity, MappedCollection is left without attributes.
            val targetEntity = attributeModel.type as? Entity ?: return@annotation

            // idColumn comes from the column of the target attribute named by mappedBy; otherwise
            // from the first join column key, otherwise from the attribute's own column.
            val column = if (!attributeModel.mappedBy.isNullOrEmpty()) {
              val mappedAttribute = targetEntity.attributes.find { it.name == attributeModel.mappedBy }
              mappedAttribute?.column
            }
            else {
              val joinColumn = attributeModel.joinColumns.keys.firstOrNull()
              joinColumn ?: attributeModel.column
            }

            column?.let { attribute("idColumn", it) }

            // keyColumn is added only for List and Map collections, taken from the column of the
            // target's first id attribute.
            if (attributeModel.collectionType === Datatypes.CollectionDatatype.List || attributeModel.collectionType === Datatypes.CollectionDatatype.Map) {
              val idAttribute = targetEntity.idAttributes.firstOrNull()
              idAttribute?.column?.let { attribute("keyColumn", it) }
            }
          }
        }
        else if (attributeModel.isEmbedded) {
          annotation("org.springframework.data.relational.core.mapping.Embedded")
        }
        else {
          annotationColumn(attributeModel)
        }
      }
    }
  }

  private fun PojoBeanAttributeModel.annotationColumn(attributeModel: EntityAttribute) {
    annotation("org.springframework.data.relational.core.mapping.Column") {
      // The column name is passed as the unnamed value; with no column, Column is written without
      // arguments.
      attributeModel.column?.let { attribute(null, it) }
    }
  }
}
