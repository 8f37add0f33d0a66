/*
 * DOM interface of one repository element: its bean name, custom implementation reference and
 * implementation postfix.
 */
package com.intellij.spring.data.jpa.model.xml;

import com.intellij.spring.model.SpringBeanPointer;
import com.intellij.util.xml.GenericAttributeValue;

/** {@code <jpa:repository>} inside {@code <jpa:repositories>}. */
public interface JpaRepository {
  String getBeanName();

  GenericAttributeValue<SpringBeanPointer<?>> getCustomImplRef();

  GenericAttributeValue<String> getRepositoryImplPostfix();
}
