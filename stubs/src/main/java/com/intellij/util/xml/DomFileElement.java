// Stand-in for the IDE's DOM view of an XML file.
package com.intellij.util.xml;

import com.intellij.psi.xml.XmlFile;

public interface DomFileElement<T> {
  T getRootElement();

  XmlFile getFile();
}
