// Stand-in for the IDE's Java element type.
package com.intellij.psi.tree.java;

import com.intellij.lang.java.JavaLanguage;
import com.intellij.psi.tree.IElementType;

public class IJavaElementType extends IElementType {
  public IJavaElementType(String debugName) {
    super(debugName, JavaLanguage.INSTANCE);
  }
}
