/*
 * Exposes the type-mapping element and a map from string keys to lists of database type mappings.
 */
package com.intellij.hibernate.model.xml.types

import com.intellij.util.xml.DomElement

// <hibernate-reverse-engineering> of a hibernate.reveng.xml file
interface HibernateReverseEngineering : DomElement {
  val typeMapping: TypeMapping

  val typeConversionMap: Map<String, List<DbTypeMapping>>
}
