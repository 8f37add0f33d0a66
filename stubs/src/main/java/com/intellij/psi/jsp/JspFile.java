// Stand-in for the IDE's JSP file PSI.
package com.intellij.psi.jsp;

public interface JspFile extends BaseJspFile {
}
