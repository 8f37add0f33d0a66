// Stand-in for the IDE's JavaDoc element type.
package com.intellij.psi.tree.java;

import com.intellij.lang.java.JavaLanguage;
import com.intellij.psi.tree.IElementType;

public class IJavaDocElementType extends IElementType {
  public IJavaDocElementType(String debugName) {
    super(debugName, JavaLanguage.INSTANCE);
  }
}
