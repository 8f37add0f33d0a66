// Stand-in for the IDE's XML file type.
package com.intellij.ide.highlighter;

import com.intellij.openapi.fileTypes.FileType;

public final class XmlFileType implements FileType {
  public static final XmlFileType INSTANCE = new XmlFileType();

  @Override
  public String getName() {
    return "XML";
  }

  @Override
  public String getDefaultExtension() {
    return "xml";
  }
}
