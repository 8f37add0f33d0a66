// Stand-in for the IDE's DOM attribute value.
package com.intellij.util.xml;

public interface GenericAttributeValue<T> extends GenericValue<T> {
  T getValue();

  default String getStringValue() {
    // Null when conversion fails; the IDE gives the raw text.
    T value = getValue();
    return value == null ? null : value.toString();
  }
}
