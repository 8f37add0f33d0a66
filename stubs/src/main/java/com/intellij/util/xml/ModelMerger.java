// Stand-in for the IDE's DOM model merger.
package com.intellij.util.xml;

import java.util.Collection;

public interface ModelMerger {
  <T> T mergeModels(Class<T> aClass, Collection<? extends T> implementations);
}
