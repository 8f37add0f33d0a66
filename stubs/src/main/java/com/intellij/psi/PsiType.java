// Stand-in for the IDE's PSI type.
package com.intellij.psi;

import com.intellij.openapi.project.Project;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.util.TypeConversionUtil;

public abstract class PsiType {
  public static final PsiType[] EMPTY_ARRAY = new PsiType[0];

  public abstract String getCanonicalText();

  public String getPresentableText() {
    String text = getCanonicalText();
    // Drops only the outer package: java.util.List<java.lang.String> gives List<java.lang.String>,
    // where the IDE gives List<String>.
    return text.substring(text.lastIndexOf('.', text.indexOf('<') < 0 ? text.length() : text.indexOf('<')) + 1);
  }

  public boolean isAssignableFrom(PsiType type) {
    return TypeConversionUtil.isAssignable(this, type);
  }

  public static PsiClassType getTypeByName(String qName, Project project, GlobalSearchScope scope) {
    return JavaPsiFacade.getElementFactory(project).createTypeByFQClassName(qName, scope);
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof PsiType && getCanonicalText().equals(((PsiType)o).getCanonicalText());
  }

  @Override
  public int hashCode() {
    return getCanonicalText().hashCode();
  }

  @Override
  public String toString() {
    return getCanonicalText();
  }
}
