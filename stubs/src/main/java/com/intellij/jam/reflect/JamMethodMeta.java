// Stand-in for the IDE's JAM meta of methods.
package com.intellij.jam.reflect;

import com.intellij.jam.JamElement;
import com.intellij.psi.PsiMethod;

public class JamMethodMeta<T extends JamElement> extends JamMemberMeta<PsiMethod, T> {
  public JamMethodMeta(Class<T> jamClass) {
    super(jamClass);
  }
}
