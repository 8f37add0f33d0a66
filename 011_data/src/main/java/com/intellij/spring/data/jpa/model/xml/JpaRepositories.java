/*
 * DOM interface of the repositories element, giving its implementation postfix attribute and its
 * nested repository elements.
 */
package com.intellij.spring.data.jpa.model.xml;

import com.intellij.jam.model.common.CommonModelElement;
import com.intellij.util.xml.GenericAttributeValue;

import java.util.List;

/** {@code <jpa:repositories>} of a Spring XML configuration. */
public interface JpaRepositories extends CommonModelElement {
  GenericAttributeValue<String> getRepositoryImplPostfix();

  List<JpaRepository> getRepositories();
}
