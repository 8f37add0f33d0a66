// Stand-in for the IDE's DOM value of a tag that can be set.
package com.intellij.util.xml;

public interface GenericDomValue<T> extends GenericValue<T>, DomElement {
  void setValue(T value);
}
