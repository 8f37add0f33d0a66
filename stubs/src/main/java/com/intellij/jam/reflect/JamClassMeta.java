// Stand-in for the IDE's JAM meta of classes.
package com.intellij.jam.reflect;

import com.intellij.jam.JamElement;
import com.intellij.psi.PsiClass;

public class JamClassMeta<T extends JamElement> extends JamMemberMeta<PsiClass, T> {
  public JamClassMeta(Class<T> jamClass) {
    super(jamClass);
  }
}
