/*
 * Links repository class names to entity names and resolves the type of an entity's id. Matching
 * splits the repository name into words, drops the last one and tries ever shorter prefixes. Id
 * lookup prefers the class's id-class value, then an id attribute on the entity or its parents.
 */
package com.intellij.spring.data.jpa

import com.intellij.jpa.jpb.model.model.Datatypes
import com.intellij.jpa.jpb.model.orm.model.OrmEntity
import com.intellij.jpa.model.annotations.mapping.EntityImpl
import com.intellij.psi.PsiClass
import com.intellij.util.text.NameUtilCore

/**
 * Example: UserAccountRepository tries UserAccount, then User, ignoring case; the first match in
 * values wins, else null.
 */
internal fun findMatchedEntity(repositoryClassName: String, values: List<String>): String? {
  val repoNameParts = NameUtilCore.splitNameIntoWords(repositoryClassName)
  if (repoNameParts.isEmpty()) {
    return null
  }
  var entities = repoNameParts.take(repoNameParts.size - 1)
  var entityValue: String? = null
  while (entities.isNotEmpty()) {
    val entityName = entities.joinToString("")
    entityValue = values.firstOrNull { it.equals(entityName, ignoreCase = true) }
    if (entityValue != null) {
      break
    }
    entities = entities.dropLast(1)
  }
  return entityValue
}

fun entityIdClass(ormEntity: OrmEntity?, entityClass: PsiClass): String? {
  val idTypeFqn = entityIdClass(entityClass) ?: ormEntityIdClass(ormEntity) ?: return null
  val idAttributeType = Datatypes.BasicDatatype.getInstanceStrict(idTypeFqn)
  val idType = Datatypes.BasicDatatype.PRIMITIVE_TO_BOXED[idAttributeType]
  // Primitive id types become their boxed name; others pass through.
  return idType?.fqn ?: idTypeFqn
}

private fun ormEntityIdClass(ormEntity: OrmEntity?): String? {
  return generateSequence(ormEntity) { it.parent }
    .firstNotNullOfOrNull { ormEntity -> ormEntity.getAttributes().find { it.isId }?.typeFqn?.getName(true) }
}

private fun entityIdClass(entityClass: PsiClass): String? {
  return (EntityImpl.ENTITY_META.getJamElement(entityClass) as EntityImpl?)?.idClassValue?.value?.qualifiedName
}
