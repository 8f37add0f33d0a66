// Stand-in for the IDE's JSP directive PSI.
package com.intellij.psi.impl.source.jsp.jspXml;

import com.intellij.psi.xml.XmlTag;

public interface JspDirective extends XmlTag {
}
