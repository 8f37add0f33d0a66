// Stand-in for the IDE's PSI class type: a class with its type arguments.
package com.intellij.psi;

import java.util.Arrays;
import java.util.stream.Collectors;

public abstract class PsiClassType extends PsiType {
  public static final PsiClassType[] EMPTY_ARRAY = new PsiClassType[0];

  public abstract PsiClass resolve();

  public abstract PsiType[] getParameters();

  /** The qualified name of the class when it does not resolve. */
  protected abstract String getQualifiedName();

  public String getClassName() {
    String name = getQualifiedName();
    return name.substring(name.lastIndexOf('.') + 1);
  }

  public int getParameterCount() {
    return getParameters().length;
  }

  public boolean hasParameters() {
    return getParameters().length > 0;
  }

  @Override
  public String getCanonicalText() {
    PsiType[] parameters = getParameters();
    if (parameters.length == 0) return getQualifiedName();
    return getQualifiedName() + Arrays.stream(parameters).map(PsiType::getCanonicalText).collect(Collectors.joining(", ", "<", ">"));
  }

  @Override
  public String getPresentableText() {
    PsiType[] parameters = getParameters();
    if (parameters.length == 0) return getClassName();
    return getClassName() + Arrays.stream(parameters).map(PsiType::getPresentableText).collect(Collectors.joining(", ", "<", ">"));
  }
}
