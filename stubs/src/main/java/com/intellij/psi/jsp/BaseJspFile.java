// Stand-in for the IDE's base JSP/JSPX file PSI.
package com.intellij.psi.jsp;

import com.intellij.psi.xml.XmlFile;

public interface BaseJspFile extends XmlFile {
}
