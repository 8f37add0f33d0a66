/*
 * Defines the one JSPX file type, named JSPX with the default extension jspx; the private
 * constructor keeps INSTANCE the only one.
 */
package com.intellij.jsp.highlighter;

import com.intellij.openapi.fileTypes.FileType;

public final class JspxFileType implements FileType {
  public static final JspxFileType INSTANCE = new JspxFileType();

  private JspxFileType() {
  }

  @Override
  public String getName() {
    return "JSPX";
  }

  @Override
  public String getDefaultExtension() {
    return "jspx";
  }
}
