/*
 * Turns Spring Data JDBC entity models into what Liquibase changelog generation needs: the naming
 * strategy, id generation, nullability and uniqueness, foreign keys, unique constraints and column
 * Java types. Embedded attributes are first unwrapped to `originalAttributeDeep` before any
 * decision, but column names are still taken from the attribute as listed. Foreign keys and unique
 * constraints are both built from `getColumnAttributes` of the mapping-provider superclass, so
 * both follow the same column set. An aggregate reference uses its first generic as the target
 * entity and its second as the column type. Type resolution applies a registered converter, then a
 * recursive datatype lookup, then a string length that depends on the main database type.
 */
package com.intellij.spring.data.liquibase

import com.intellij.jpa.jpb.model.core.model.dbtype.DbType
import com.intellij.jpa.jpb.model.core.util.Fqn
import com.intellij.jpa.jpb.model.liquibase.ns.CamelCaseToUnderscoresNamingStrategy
import com.intellij.jpa.jpb.model.liquibase.ns.PhysicalNamingStrategy
import com.intellij.jpa.jpb.model.model.ArrayDatatype
import com.intellij.jpa.jpb.model.model.Datatype
import com.intellij.jpa.jpb.model.model.Datatypes
import com.intellij.jpa.jpb.model.model.IdGeneratedStrategy
import com.intellij.jpa.jpb.model.model.Index
import com.intellij.jpa.jpb.model.orm.model.OrmEntity
import com.intellij.jpa.jpb.model.orm.model.OrmEntityAttribute
import com.intellij.liquibase.common.DatatypeJavaType
import com.intellij.liquibase.common.JavaType
import com.intellij.liquibase.common.LiquibaseElementsNamesHelper
import com.intellij.liquibase.common.LiquibaseGenerationContext
import com.intellij.liquibase.common.UnknownType
import com.intellij.liquibase.common.ddl.model.JForeignKey
import com.intellij.liquibase.common.ddl.model.JTable
import com.intellij.liquibase.common.orm.OrmDiffModelProvider
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiClass
import com.intellij.spring.data.jdbc.orm.SpringDataJdbcOrmMappingProvider
import com.intellij.spring.data.jdbc.orm.model.SpringDataJdbcImplicitColumnOrmEntityAttribute
import com.intellij.spring.data.jdbc.orm.model.SpringDataJdbcOrmEntity
import com.intellij.spring.data.jdbc.orm.model.SpringDataJdbcOrmEntityAttribute

import liquibase.structure.core.ForeignKeyConstraintType

class SpringDataJdbcOrmDiffModelProvider : SpringDataJdbcOrmMappingProvider(), OrmDiffModelProvider {
    override fun getNamingStrategy(project: Project): PhysicalNamingStrategy = CamelCaseToUnderscoresNamingStrategy

    /**
     * Non-id attributes get NONE; an id gets IDENTITY when the database supports auto-increment
     * and SEQUENCE otherwise.
     */
    override fun getIdGenerationStrategy(ormEntityAttribute: OrmEntityAttribute, isDbSupportAutoIncrement: Boolean): IdGeneratedStrategy {
        if (!ormEntityAttribute.isId) {
            return IdGeneratedStrategy.NONE
        }
        return if (isDbSupportAutoIncrement) {
            IdGeneratedStrategy.IDENTITY
        } else {
            IdGeneratedStrategy.SEQUENCE
        }
    }

    /**
     * True only for an implicit column whose owning association is one-to-one; for any other
     * attribute the safe cast yields null, which never equals ONE_TO_ONE.
     */
    override fun isUnique(ormAttribute: OrmEntityAttribute) =
            (ormAttribute as? SpringDataJdbcImplicitColumnOrmEntityAttribute)?.owningAttribute?.associationCardinality ==
            OrmEntityAttribute.AssociationCardinality.ONE_TO_ONE

    /**
     * Required when the attribute is an id or an implicit column that points at another entity.
     */
    override fun isNotNull(ormAttribute: OrmEntityAttribute) = ormAttribute.isId || (ormAttribute as? SpringDataJdbcImplicitColumnOrmEntityAttribute)?.referenceToEntity != null

    override fun getForeignKeys(context: LiquibaseGenerationContext, ormEntity: OrmEntity): List<JForeignKey> {
        // An unchecked cast: passing any other OrmEntity kind throws ClassCastException here.
        ormEntity as SpringDataJdbcOrmEntity
        return getColumnAttributes(context.project, ormEntity, context.mainDbType)
                .mapNotNull { ormAttribute ->
                    val fkAttribute =
                            if (ormAttribute is SpringDataJdbcOrmMappingProvider.SpringDataJdbcEmbeddedOrmEntityAttribute) {
                                // Embedded attributes are unwrapped so the reference kind below is
                                // judged on the underlying attribute.
                                ormAttribute.originalAttributeDeep
                            } else {
                                ormAttribute
                            }
                    val pkEntity: OrmEntity?
                    if (fkAttribute is SpringDataJdbcOrmEntityAttribute && fkAttribute.isAggregateReference) {
                        // The target class comes from the first generic, e.g. the Customer in
                        // AggregateReference<Customer, Long>; if it does not resolve to a
                        // PsiClass, no key is made for this column.
                        val pc = fkAttribute.typeFqn.generics.firstOrNull()
                                ?.toPsiClass((ormEntity as SpringDataJdbcOrmEntity).classPsiPointer.project)
                                ?: return@mapNotNull null
                        pkEntity = SpringDataJdbcOrmEntity(pc)
                    } else if (fkAttribute is SpringDataJdbcImplicitColumnOrmEntityAttribute) {
                        pkEntity = fkAttribute.referenceToEntity
                    } else {
                        return@mapNotNull null
                    }
                    // An implicit column without a referenced entity also yields no key.
                    pkEntity ?: return@mapNotNull null
                    val fkTable = createJTableForEntity(ormEntity)

                    // The name comes from the attribute as listed, not from the unwrapped one, so
                    // it is the column name this entity's table uses.
                    val columnName = getColumnName(ormAttribute, ormEntity)
                    val fkColumnName = columnName!!
                    // The constraint name is built from the referencing table and its single
                    // column; the key points at the target's table and uses the cascade rule.
                    val jForeignKey = JForeignKey(
                            LiquibaseElementsNamesHelper(context).foreignKeyConstraintName(fkTable.name, listOf(fkColumnName)),
                            createJTableForEntity(pkEntity),
                            fkTable,
                            ForeignKeyConstraintType.importedKeyCascade
                    )

                    // Only the first id attribute is used, so every generated key has exactly one
                    // column on each side; a target without an id aborts the whole call.
                    val pkColumn = getIdAttributes((context.project), pkEntity).firstOrNull()
                            ?: throw IllegalArgumentException("Target entity ${(ormEntity as SpringDataJdbcOrmEntity).name} must have id attribute")
                    jForeignKey.primaryKeyColumns += getColumnName(pkColumn, pkEntity)!!
                    jForeignKey.foreignKeyColumns += fkColumnName

                    jForeignKey
                }
    }

    /**
     * Yields one single-column unique index per column that stems from a one-to-one association; a
     * null entity gives an empty list.
     */
    override fun getUniqueConstraints(context: LiquibaseGenerationContext, tableName: String, ormEntity: OrmEntity?, allEntities: List<OrmEntity>): List<Index> {
        if (ormEntity == null) return emptyList()
        val namesHelper = LiquibaseElementsNamesHelper(context)
        return getColumnAttributes((context.project), ormEntity, context.mainDbType)
                .mapNotNull { ormAttribute ->
                    val originalAttribute = (ormAttribute as?
                            SpringDataJdbcOrmMappingProvider.SpringDataJdbcEmbeddedOrmEntityAttribute)?.originalAttributeDeep ?: ormAttribute
                    if (originalAttribute !is SpringDataJdbcImplicitColumnOrmEntityAttribute ||
                        originalAttribute.owningAttribute.associationCardinality != OrmEntityAttribute.AssociationCardinality.ONE_TO_ONE
                    ) return@mapNotNull null
                    val columnName = getColumnName(ormAttribute, ormEntity) ?: return@mapNotNull null
                    val columnNames = linkedSetOf(columnName)
                    val constraintName = namesHelper.generateUniqueConstraintName(tableName, columnNames)
                    Index(constraintName, columnNames, true, true)
                }
    }


    /**
     * Fails when no table name can be derived; the schema may be null, and the third table
     * argument is always null.
     */
    private fun createJTableForEntity(ormEntity: OrmEntity): JTable {
        val tableName = getTableName(ormEntity) ?: throw IllegalArgumentException("Cannot calculate table name for ${ormEntity.name}")
        return JTable(tableName, getSchemaName(ormEntity), null)
    }

    /**
     * Embedded attributes resolve recursively. An aggregate reference needs exactly two generics,
     * and its column takes the id type: AggregateReference<Customer, Long> maps to Long.
     */
    override fun getJavaType(context: LiquibaseGenerationContext, ormEntity: OrmEntity?, ormAttribute: OrmEntityAttribute): JavaType {
        if (ormAttribute is SpringDataJdbcOrmMappingProvider.SpringDataJdbcEmbeddedOrmEntityAttribute) {
            return getJavaType(context, ormEntity, ormAttribute.originalAttributeDeep)
        } else if (ormAttribute is SpringDataJdbcOrmEntityAttribute && ormAttribute.isAggregateReference) {
            if (ormAttribute.typeFqn.generics.size != 2) {
                throw IllegalArgumentException("Aggregate reference type for the attribute ${ormAttribute.name} has incorrect number of generic types")
            }
            val idFqn = ormAttribute.typeFqn.generics[1]
            return getJavaType(context, idFqn)
        } else {
            return getJavaType(context, ormAttribute.typeFqn)
        }
    }

    private fun getJavaType(context: LiquibaseGenerationContext, typeFqn: Fqn): JavaType {
        // A type with a registered converter is stored as the converted type; otherwise the
        // declared type is used.
        val convertedType = SpringDataJdbcConverterUtil.getConvertedType(context.project, typeFqn)
        val savedType = convertedType ?: typeFqn
        val datatype = getDatatype(context.project, savedType)
        if (datatype != null) {
            return DatatypeJavaType(datatype, calculateLength(datatype, context.mainDbType))
        } else {
            // A type with no known datatype is passed on by name, so the column still gets a type
            // string.
            return UnknownType(savedType.getName(true))
        }
    }

    /**
     * Checks run in this order: exact basic type, Java array, single-generic collection, enum. The
     * first match wins, and null means unknown.
     */
    private fun getDatatype(project: Project, typeFqn: Fqn): Datatype? {
        Datatypes.BasicDatatype.getInstanceStrict(typeFqn.getName(true))?.let { return it }

        if (typeFqn.className.endsWith("[]")) {
            // For example, "int[]" is looked up as "int". Only a basic element type gives an
            // array, so nested arrays like int[][] fall through.
            val innerDatatype = getDatatype(project, Fqn.ofFullName(typeFqn.externalFullName.removeSuffix("[]")))
            if (innerDatatype is Datatypes.BasicDatatype) {
                return ArrayDatatype(typeFqn.getName(true), innerDatatype)
            }
        }

        // Collections
        if (typeFqn.generics.size == 1) {
            // For example, List<String> becomes an ArrayDatatype named after the element type with
            // "[]" appended, but only if the class inherits java.util.Collection.
            val innerDatatype = getDatatype(project, typeFqn.inner)
            if (innerDatatype is Datatypes.BasicDatatype && isInheritor(project, typeFqn, "java.util.Collection")) {
                return ArrayDatatype(innerDatatype.fqn + "[]", innerDatatype)
            }
        }

        val psiClass = typeFqn.toPsiClass(project)
        // Enums are stored as strings.
        if (psiClass != null && psiClass.isEnum) {
            return Datatypes.BasicDatatype.String
        }

        return null
    }

    /**
     * Only String gets a length: 255 on MySQL, MariaDB, DB2, Oracle and SQL Server, and 32768 on
     * HSQL, after the type is reduced to its main kind. Every other database or datatype gets
     * null.
     */
    private fun calculateLength(datatype: Datatype, dbType: DbType): Int? {
        if (datatype == Datatypes.BasicDatatype.String) {
            when (DbType.getMainType(dbType)) {
                DbType.MYSQL, DbType.MARIA, DbType.DB2, DbType.ORACLE, DbType.MSSQL -> return 255

                DbType.HSQL -> return 32_768
            }
        }

        return null
    }
}
