/*
 * Maps Spring Data JDBC entities in the IDE's ORM model to table and column names and builds
 * entity models from them. Names come from JAM table data, from the @Table, @Column and
 * @MappedCollection annotations, or from the naming strategy. A column list is built per entity by
 * walking its attributes and flattening embedded types under their prefix. Implicit foreign-key
 * and key columns are then added for collections in other entities that point at this entity,
 * found by scanning all ORM units of the project. Those scan results, the column lists and the
 * entity and attribute models are cached on PSI elements and dropped on any PSI modification;
 * entity models are created first and linked to their parent and attributes in a second step.
 */
package com.intellij.spring.data.jdbc.orm

import com.intellij.codeInsight.AnnotationUtil
import com.intellij.jpa.jpb.model.core.model.dbtype.DbType
import com.intellij.jpa.jpb.model.core.util.Fqn
import com.intellij.jpa.jpb.model.model.Datatypes
import com.intellij.jpa.jpb.model.model.Entity
import com.intellij.jpa.jpb.model.model.EntityAttribute
import com.intellij.jpa.jpb.model.model.EntityAttributeModel
import com.intellij.jpa.jpb.model.model.EntityModel
import com.intellij.jpa.jpb.model.model.UnknownDatatype
import com.intellij.jpa.jpb.model.orm.ep.OrmMappingProvider
import com.intellij.jpa.jpb.model.orm.ep.OrmSearcher
import com.intellij.jpa.jpb.model.orm.ep.OrmUnitsProvider
import com.intellij.jpa.jpb.model.orm.model.OrmEntity
import com.intellij.jpa.jpb.model.orm.model.OrmEntityAttribute
import com.intellij.jpa.jpb.model.orm.model.OrmFramework
import com.intellij.jpa.jpb.model.util.OrmUtil
import com.intellij.jpa.jpb.model.util.StudioAnnotationUtil
import com.intellij.jpa.jpb.model.util.getPackage
import com.intellij.jpa.jpb.model.util.getType
import com.intellij.jpa.jpb.model.util.module
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.registry.Registry
import com.intellij.psi.CommonClassNames
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiClassType
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiMember
import com.intellij.psi.PsiModifierListOwner
import com.intellij.psi.SmartPsiElementPointer
import com.intellij.psi.util.CachedValueProvider
import com.intellij.psi.util.CachedValuesManager
import com.intellij.psi.util.PsiModificationTracker
import com.intellij.spring.data.jdbc.jam.SpringDataJdbcTable
import com.intellij.spring.data.jdbc.orm.model.SpringDataJdbcImplicitColumnOrmEntityAttribute
import com.intellij.spring.data.jdbc.orm.model.SpringDataJdbcOrmEntity
import com.intellij.spring.data.jdbc.orm.model.SpringDataJdbcOrmEntityAttribute

open class SpringDataJdbcOrmMappingProvider : AbstractSpringDataJdbcOrmProvider,
                                              OrmMappingProvider {

  /**
   * True only in unit-test mode or when the registry flag is switched on; the flag defaults to
   * false.
   */
  override val isEnabled: Boolean
    get() = ApplicationManager.getApplication().isUnitTestMode ||
      Registry.`is`("spring.data.jdbc.reverse.engineering.enabled", false)

  /**
   * Returns null when the class pointer no longer resolves or the class has no JAM table element;
   * otherwise that element's schema name.
   */
  override fun getSchemaName(ormEntity: OrmEntity): String? {
    val psiClass = ormEntity.classPsiPointer?.element as? PsiClass ?: return null
    return (SpringDataJdbcTable.META.getJamElement(psiClass) as? SpringDataJdbcTable)?.schemaName
  }

  override fun getTableName(ormEntity: OrmEntity): String? {
    val psiClass = ormEntity.classPsiPointer?.element as? PsiClass
    val tableName = psiClass?.let { (SpringDataJdbcTable.META.getJamElement(it) as? SpringDataJdbcTable)?.tableName?.takeIf { name -> name.isNotEmpty() } }
                    ?: psiClass?.let {
                      StudioAnnotationUtil.getStringAttributeValue(it,
                                                                   "org.springframework.data.relational.core.mapping.Table",
                                                                   "value")?.takeIf { name -> name.isNotEmpty() }
                    }
                    ?: applyNamingStrategy(ormEntity.name)
    return tableName
  }

  override fun getColumnName(ormAttribute: OrmEntityAttribute, ormEntity: OrmEntity?): String? {
    // Associations other than aggregate references have no column on this entity's side, so they
    // get null; the column map and findOrmAttributeForColumn then skip them.
    if (ormAttribute.associationCardinality != null && ormAttribute is SpringDataJdbcOrmEntityAttribute && !ormAttribute.isAggregateReference) {
      return null
    }
    // Embedded wrappers recurse into the wrapped attribute and prepend their prefix, so nested
    // prefixes stack: outer "home_" over inner "addr_" and @Column("street") gives
    // home_addr_street.
    if (ormAttribute is SpringDataJdbcEmbeddedOrmEntityAttribute) {
      return ormAttribute.prefix + getColumnName(ormAttribute.originalAttribute, ormEntity)
    }
    // A non-empty @Column value wins; otherwise the naming strategy is applied to the attribute
    // name.
    val attributePsi = ormAttribute.psiMemberPointer?.element
    val columnName = attributePsi?.let {
      StudioAnnotationUtil.getStringAttributeValue(it,
                                                   "org.springframework.data.relational.core.mapping.Column",
                                                   "value")?.takeIf { name -> name.isNotEmpty() }
    }
                     ?: applyNamingStrategy(ormAttribute.name)
    return columnName
  }

  override fun getNavigationTableAndColumnNames(ormAttribute: OrmEntityAttribute, ormEntity: OrmEntity?, from: OrmEntity?, sourceEmbeddedName: String?): Pair<String?, String?>? {
    val cardinality = ormAttribute.associationCardinality
    // Plain columns and many-to-one references use the inherited lookup; only other cardinalities
    // continue here.
    if (cardinality == null || cardinality == OrmEntityAttribute.AssociationCardinality.MANY_TO_ONE) {
      return super.getNavigationTableAndColumnNames(ormAttribute, ormEntity, from, sourceEmbeddedName)
    }
    // For these the foreign key lives in the target table: the target class is resolved from the
    // attribute's inner type, and null is returned if the project, class or its ORM entity cannot
    // be found.
    val project = ormAttribute.psiMemberPointer?.project ?: return null
    val pc = ormAttribute.typeFqn.inner.toPsiClass(project) ?: return null
    val entity = OrmSearcher.getForFramework(framework).findEntityForClass(pc) ?: return null
    val targetTable = getTableName(entity)
    // The column is the id column derived from the owning entity, with the target entity standing
    // in when no owner is passed; building it throws if that entity has neither an idColumn nor a
    // table name.
    val targetColumn = MappedCollectionAttribute(ormEntity ?: entity, ormAttribute).idColumnName
    return targetTable to targetColumn
  }

  override fun getIdAttributes(project: Project, ormEntity: OrmEntity): List<OrmEntityAttribute> {
    // More than one id attribute is rejected with IllegalArgumentException; zero or one are passed
    // through unchanged.
    val result = super.getIdAttributes(project, ormEntity)
    if (result.size > 1) {
      throw IllegalArgumentException("Entity ${ormEntity.name} has ${result.size} > 1 id attributes")
    }
    return result
  }

  override fun getColumnAttributes(project: Project, ormEntity: OrmEntity, dbType: DbType): List<OrmEntityAttribute> {
    val psiClass = ormEntity.classPsiPointer?.element as? PsiClass ?: return emptyList()
    // Cached on the class and recomputed after any PSI change; the order follows the insertion
    // order of the column map.
    return CachedValuesManager.getCachedValue(psiClass) {
      val result = getColumnAttributesByColumnNames(project, ormEntity).values.toList()
      CachedValueProvider.Result.create(result, PsiModificationTracker.MODIFICATION_COUNT)
    }
  }

  override fun findOrmAttributeForColumn(ormEntity: OrmEntity, columnName: String): OrmEntityAttribute? {
    // Compares computed names by exact, case-sensitive equality; attributes with no column never
    // match and the first match wins.
    return ormEntity.attributes.firstOrNull { columnName == getColumnName(it, ormEntity) }
  }

  override fun getEntityModel(ormEntity: OrmEntity): Entity? {
    // Requires a SpringDataJdbcOrmEntity, as the cast throws for any other entity type; returns
    // null when the class pointer no longer resolves.
    return MyEntity.instanceOfWithInitReferences(ormEntity as SpringDataJdbcOrmEntity)
  }

  override fun getAttributeTargetType(ormAttribute: OrmEntityAttribute): Fqn {
    // An aggregate reference targets the first generic argument of its type, e.g. Customer for a
    // type declared with <Customer, Long>; with no generics it falls back to the inherited
    // behaviour.
    if (ormAttribute is SpringDataJdbcOrmEntityAttribute &&
        ormAttribute.isAggregateReference) {
      return ormAttribute.typeFqn.generics.firstOrNull() ?: super.getAttributeTargetType(ormAttribute)
    }
    return super.getAttributeTargetType(ormAttribute)
  }

  /**
   * Builds a map from column name to attribute; a later attribute with the same column name
   * replaces an earlier one, so implicit columns added at the end override declared ones.
   */
  private fun getColumnAttributesByColumnNames(project: Project, ormEntity: OrmEntity): MutableMap<String, OrmEntityAttribute> {
    val result = mutableMapOf<String, OrmEntityAttribute>()
    for (it in (ormEntity as SpringDataJdbcOrmEntity).attributes) {
      // Same skip rule as getColumnName: non-aggregate associations contribute no column.
      if (it.associationCardinality != null && !it.isAggregateReference) {
        continue
      }
      if (it.isEmbedded) {
        // An embedded attribute is flattened: its declared type is resolved to a class, wrapped as
        // a fresh entity and processed recursively; unresolved types are skipped silently.
        val embeddedClass = (getType(it.psiMemberPointer.element ?: continue) as? PsiClassType)?.resolve() ?: continue
        val embeddedEntity = SpringDataJdbcOrmEntity(embeddedClass)
        // The prefix comes from whichever of the three @Embedded annotations is present and
        // defaults to an empty string.
        val prefix = it.psiMemberPointer.element?.let {
          AnnotationUtil.findAnnotation(it,
                                        "org.springframework.data.relational.core.mapping.Embedded",
                                        "org.springframework.data.relational.core.mapping.Embedded.Empty",
                                        "org.springframework.data.relational.core.mapping.Embedded.Nullable")?.let {
            StudioAnnotationUtil.getStringAttributeValue(it, "prefix", "")
          } ?: ""
        } ?: ""
        getColumnAttributesByColumnNames(project, embeddedEntity).values.asSequence()
          .map { SpringDataJdbcEmbeddedOrmEntityAttribute(it, prefix) }
          .forEach { embeddedAttribute ->
            val columnName = getColumnName(embeddedAttribute, ormEntity) ?: return@forEach
            result[columnName] = embeddedAttribute
          }
      }
      else {
        val columnName = getColumnName(it, ormEntity) ?: continue
        result[columnName] = it
      }
    }
    // Returns before any implicit column is added if no qualified name can be built for the class.
    val entityFqn = Fqn.ofClass((ormEntity as SpringDataJdbcOrmEntity).classPsiPointer.element as PsiClass) ?: return result
    // Implicit id and key columns added by collections of other entities that reference this entity
    getAllMappedCollectionAttributes(project).filter { entityFqn == it.attribute.typeFqn.inner }.forEach {
      val columnName = it.idColumnName
      // The implicit id column takes the type of the referencing entity's id; a referencing entity
      // without an id adds nothing.
      val idAttribute = it.entity.attributes.firstOrNull { it.isId } ?: return@forEach
      result[columnName] = SpringDataJdbcImplicitColumnOrmEntityAttribute(columnName, idAttribute.typeFqn, it.attribute, it.entity)

      val attrFqn = it.attribute.typeFqn
      // Two generic arguments add a key column typed by the first, e.g. Map<String, Item> gives a
      // String key column.
      if (attrFqn.generics.size == 2) {
        val keyColumnAttr = SpringDataJdbcImplicitColumnOrmEntityAttribute(it.keyColumnName, attrFqn.generics.first(), it.attribute, null)
        result[it.keyColumnName] = keyColumnAttr
      }
      else if (attrFqn.generics.size == 1 &&
               !attrFqn.className.endsWith("Set") &&
               (attrFqn.className.endsWith("List") ||
                isInheritor(project, attrFqn, CommonClassNames.JAVA_UTIL_LIST))) {
        // A single-argument list type (simple name ending in List but not Set, or inheriting
        // java.util.List) adds an index column that keeps the type of a column already mapped
        // under that name, else String.
        val keyColumnType = result[it.keyColumnName]?.typeFqn ?: Fqn.STRING
        val keyColumnAttr = SpringDataJdbcImplicitColumnOrmEntityAttribute(it.keyColumnName, keyColumnType, it.attribute, null)
        result[it.keyColumnName] = keyColumnAttr
      }
    }
    return result
  }

  /**
   * Collects every reference attribute of every entity in all Spring Data JDBC ORM units, cached
   * on the project until the next PSI change.
   */
  private fun getAllMappedCollectionAttributes(project: Project): List<MappedCollectionAttribute> {
    return CachedValuesManager.getManager(project).getCachedValue(project) {
      val result = ArrayList<MappedCollectionAttribute>()
      for (ormUnit in OrmUnitsProvider.getForFramework(SpringDataJdbcOrmFramework).getUnits(project)) {
        for (entity in ormUnit.entities) {
          result.addAll(getReferenceAttributes(entity).map { MappedCollectionAttribute(entity, it) })
        }
      }
      CachedValueProvider.Result.create(result, PsiModificationTracker.MODIFICATION_COUNT)
    }
  }

  /**
   * False when either class cannot be resolved; otherwise a deep check, so indirect subtypes
   * count. inheritorFqn names the supertype tested against.
   */
  protected fun isInheritor(project: Project, fqn: Fqn, inheritorFqn: String): Boolean {
    val psiClass = fqn.toPsiClass(project) ?: return false
    val listClass = Fqn.ofFullName(inheritorFqn).toPsiClass(project) ?: return false
    return psiClass.isInheritor(listClass, true)
  }

  /**
   * Collects attributes with any association cardinality and descends into embedded types, so
   * references declared inside embeddables are found too.
   */
  private fun getReferenceAttributes(ormEntity: OrmEntity): List<OrmEntityAttribute> {
    val result = ArrayList<OrmEntityAttribute>()
    ormEntity.attributes.forEach {
      if (it.associationCardinality != null) {
        result.add(it)
      }
      if (it.isEmbedded) {
        val embeddedClass = (getType(it.psiMemberPointer?.element ?: return@forEach) as? PsiClassType)?.resolve() ?: return@forEach
        val embeddedEntity = SpringDataJdbcOrmEntity(embeddedClass)
        result.addAll(getReferenceAttributes(embeddedEntity))
      }
    }
    return result
  }

  /**
   * Pairs a referencing entity with one of its reference attributes and computes, during
   * construction, the two column names that reference implies in the target table.
   */
  private inner class MappedCollectionAttribute(val entity: OrmEntity, val attribute: OrmEntityAttribute) {
    val idColumnName: String
    val keyColumnName: String

    init {
      val mappedCollectionAnnotation = attribute.psiMemberPointer?.element?.let {
        AnnotationUtil.findAnnotation(it, "org.springframework.data.relational.core.mapping.MappedCollection")
      }
      // A non-blank idColumn from @MappedCollection wins, else the owning entity's table name;
      // owner table orders gives idColumnName orders and keyColumnName orders_key. With neither,
      // construction throws IllegalArgumentException.
      idColumnName = (mappedCollectionAnnotation?.let { AnnotationUtil.getStringAttributeValue(it, "idColumn") }?.takeIf { !it.isBlank() }
                      ?: getTableName(entity) ?: throw IllegalArgumentException("Cannot calculate fkColumn name for ${entity.name}.${attribute.name}"))
      keyColumnName = (mappedCollectionAnnotation?.let { AnnotationUtil.getStringAttributeValue(it, "keyColumn") }?.takeIf { !it.isBlank() }
                       ?: "${getTableName(entity)}_key")
    }
  }

  /**
   * Presents an attribute of an embedded type as a column of the embedding entity: every property
   * delegates to the wrapped attribute, and only prefix, read by getColumnName, differs.
   */
  class SpringDataJdbcEmbeddedOrmEntityAttribute(
    val originalAttribute: OrmEntityAttribute,
    val prefix: String = "") : OrmEntityAttribute {

    /**
     * Unwraps any number of nested wrappers down to the underlying declared attribute.
     */
    val originalAttributeDeep: OrmEntityAttribute
      get() {
        return if (originalAttribute is SpringDataJdbcEmbeddedOrmEntityAttribute) {
          originalAttribute.originalAttributeDeep
        }
        else originalAttribute
      }

    override val isTransient: Boolean
      get() = originalAttribute.isTransient

    override val isEmbedded: Boolean
      get() = originalAttribute.isEmbedded

    override fun isValid(): Boolean = originalAttribute.isValid

    override fun getNavigationElement(): PsiElement = originalAttribute.navigationElement

    override val ormFramework: OrmFramework
      get() = originalAttribute.ormFramework

    override val name: String get() = originalAttribute.name

    override val typeFqn: Fqn
      get() = originalAttribute.typeFqn

    override val isId: Boolean
      get() = originalAttribute.isId

    override val associationCardinality: OrmEntityAttribute.AssociationCardinality?
      get() = originalAttribute.associationCardinality

    override val psiMemberPointer: SmartPsiElementPointer<PsiMember>?
      get() = originalAttribute.psiMemberPointer
  }

  /**
   * Construction fills only scalar fields; parent and attributes are filled by initReferences, so
   * entities that reference each other can exist before they are linked.
   */
  private class MyEntity private constructor(val ormEntity: OrmEntity) : EntityModel() {
    companion object {
      /**
       * Both factories return the instance cached on the PSI class, shared until the next PSI
       * change, or null when the class pointer no longer resolves.
       */
      fun instanceOfWithInitReferences(ormEntity: OrmEntity): MyEntity? = instanceOf(ormEntity)?.also { it.initReferences() }
      fun instanceOf(ormEntity: OrmEntity): MyEntity? {
        val psiClass = ormEntity.classPsiPointer?.element as? PsiClass ?: return null
        return CachedValuesManager.getCachedValue(psiClass) {
          val entity = MyEntity(ormEntity)
          CachedValueProvider.Result.create(entity, PsiModificationTracker.MODIFICATION_COUNT)
        }

      }
    }

    private var isReferencesInitialized = false

    init {
      // Relies on instanceOf having checked that the pointer resolves to a PsiClass. The table is
      // the JAM table name, or the naming strategy when there is none.
      val psiClass = ormEntity.classPsiPointer!!.element!! as PsiClass
      name = ormEntity.name
      table = (SpringDataJdbcTable.META.getJamElement(psiClass) as? SpringDataJdbcTable)?.tableName ?: applyNamingStrategy(name)
      className = psiClass.name
      packageName = psiClass.getPackage()
      module = psiClass.module()
    }

    // The flag stops endless recursion through entities that reference each other while their references are being built
    fun initReferences() {
      if (isReferencesInitialized) return
      isReferencesInitialized = true
      try {
        parent = ormEntity.parent?.let { MyEntity.instanceOfWithInitReferences(it) }
        // Each attribute is cast to SpringDataJdbcOrmEntityAttribute; attributes whose member no
        // longer resolves are dropped by mapNotNull.
        attributes = ormEntity.attributes.mapNotNull { MyEntityAttribute.instanceOf(it as SpringDataJdbcOrmEntityAttribute, table) }
      }
      finally {
        // Resetting afterwards limits the guard to the current call chain; each later call
        // rebuilds parent and attributes from the current ORM entity.
        isReferencesInitialized = false
      }
    }

    fun getPsiClass(): PsiClass? {
      return ormEntity.classPsiPointer?.element as? PsiClass
    }
  }

  /**
   * Cached per PSI member; the owning entity's table name is passed in to derive a default join
   * column.
   */
  private class MyEntityAttribute private constructor(attr: SpringDataJdbcOrmEntityAttribute, table: String) : EntityAttributeModel() {
    companion object {
      fun instanceOf(attr: SpringDataJdbcOrmEntityAttribute, table: String): EntityAttributeModel? {
        val element = attr.psiMemberPointer.element as? PsiMember ?: return null
        return CachedValuesManager.getCachedValue(element) {
          val attribute = MyEntityAttribute(attr, table)
          CachedValueProvider.Result.create(attribute, PsiModificationTracker.MODIFICATION_COUNT)
        }
      }
    }
    init {
      val project = attr.psiMemberPointer.project
      name = attr.name
      isId = attr.isId
      val typeFqn = attr.typeFqn
      // Only types with generic arguments get a collection type, looked up by their full external
      // name.
      collectionType = if (typeFqn.generics.isNotEmpty()) {
        Datatypes.CollectionDatatype.getByFqn(typeFqn.externalFullName)
      }
      else null
      // Aggregate references map as associations with their own column; the target model comes
      // from the first generic argument, or an UnknownDatatype naming the inner type when that
      // class or its ORM entity is missing.
      if (attr.isAggregateReference) {
        column = getColumnName(attr)
        mappingType = EntityAttribute.MappingType.ASSOCIATION
        type = typeFqn.generics.firstOrNull()?.toPsiClass(project)?.let { OrmUtil.getOrmEntityForPsiClass (
          SpringDataJdbcOrmFramework, it) }?.let { MyEntity.instanceOfWithInitReferences(it) } ?: UnknownDatatype(typeFqn.inner.externalFullName)
      } else if (attr.associationCardinality == null) {
        // A plain column: the inner type must match a basic datatype exactly, otherwise it is
        // recorded as an UnknownDatatype with that type name.
        column = getColumnName(attr)
        val fqnStr = typeFqn.inner.externalFullName
        type = Datatypes.BasicDatatype.getInstanceStrict(fqnStr) ?: UnknownDatatype(fqnStr)
        mappingType = EntityAttribute.MappingType.DATATYPE
      } else {
        // The remaining associations are marked as owned by this side; any cardinality other than
        // the three listed throws IllegalStateException.
        isOwner = true
        cardinality = when (attr.associationCardinality) {
          OrmEntityAttribute.AssociationCardinality.ONE_TO_ONE -> EntityAttribute.Cardinality.ONE_TO_ONE
          OrmEntityAttribute.AssociationCardinality.ONE_TO_MANY -> EntityAttribute.Cardinality.ONE_TO_MANY
          OrmEntityAttribute.AssociationCardinality.MANY_TO_ONE -> EntityAttribute.Cardinality.MANY_TO_ONE
          else -> throw IllegalStateException("Many-to-many cardinality is not supported")
        }
        mappingType = EntityAttribute.MappingType.ASSOCIATION
        // The join column defaults to the owning table plus _id, e.g. orders_id, unless
        // @MappedCollection gives idColumn, and is mapped to a column named id.
        val idColumn = StudioAnnotationUtil.getStringAttributeValue(attr.psiMemberPointer.element as? PsiModifierListOwner,
                                                                    "org.springframework.data.relational.core.mapping.MappedCollection",
                                                                    "idColumn") ?: table + "_id"
        joinColumns[idColumn] = "id"

        // Building the target model with its references re-enters initReferences for that entity.
        type = typeFqn.inner.toPsiClass(project)?.let { OrmUtil.getOrmEntityForPsiClass(
          SpringDataJdbcOrmFramework, it) }?.let { MyEntity.instanceOfWithInitReferences(it) } ?: UnknownDatatype(typeFqn.inner.externalFullName)
      }
    }
  }
}
