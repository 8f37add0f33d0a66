// Stand-in for the IDE's root tag of a JSP file PSI.
package com.intellij.psi.impl.source.jsp.jspXml;

import com.intellij.psi.xml.XmlTag;

public interface JspXmlRootTag extends XmlTag {
}
