// Stand-in for the IDE's deployment descriptor file of a facet.
package com.intellij.util.descriptors;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.xml.XmlFile;

public interface ConfigFile {
  ConfigFile[] EMPTY_ARRAY = new ConfigFile[0];

  String getUrl();

  ConfigFileMetaData getMetaData();

  ConfigFileInfo getInfo();

  VirtualFile getVirtualFile();

  XmlFile getXmlFile();
}
