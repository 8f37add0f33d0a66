/*
 * DOM view of one sql-type element. Every attribute except not-null is read as a string, so
 * length, scale and precision come back as text rather than numbers.
 */
package com.intellij.hibernate.model.xml.types;

import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.GenericAttributeValue;

// <sql-type jdbc-type="" hibernate-type="" length="" scale="" precision="" not-null=""/>
public interface SqlType extends DomElement {
  GenericAttributeValue<String> getJdbcType();

  GenericAttributeValue<String> getHibernateType();

  GenericAttributeValue<String> getLength();

  GenericAttributeValue<String> getScale();

  GenericAttributeValue<String> getPrecision();

  GenericAttributeValue<Boolean> isNotNull();
}
