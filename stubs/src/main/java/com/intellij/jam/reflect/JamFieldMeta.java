// Stand-in for the IDE's JAM meta of fields.
package com.intellij.jam.reflect;

import com.intellij.jam.JamElement;
import com.intellij.psi.PsiField;

public class JamFieldMeta<T extends JamElement> extends JamMemberMeta<PsiField, T> {
  public JamFieldMeta(Class<T> jamClass) {
    super(jamClass);
  }
}
