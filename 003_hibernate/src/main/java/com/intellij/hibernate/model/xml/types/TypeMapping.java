/*
 * DOM view of a type-mapping element that gives the list of its sql-type children.
 */
package com.intellij.hibernate.model.xml.types;

import com.intellij.util.xml.DomElement;

import java.util.List;

// <type-mapping>
public interface TypeMapping extends DomElement {
  List<SqlType> getSqlTypes();
}
