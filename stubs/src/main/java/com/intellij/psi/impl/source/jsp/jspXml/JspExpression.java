// Stand-in for the IDE's JSP expression (<%= ... %>) PSI.
package com.intellij.psi.impl.source.jsp.jspXml;

import com.intellij.psi.PsiElement;

public interface JspExpression extends PsiElement {
}
