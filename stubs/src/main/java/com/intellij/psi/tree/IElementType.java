// Stand-in for the IDE's type of a PSI node or lexer token: a debug name and a language.
package com.intellij.psi.tree;

import com.intellij.lang.Language;

public class IElementType {
  private final String myDebugName;
  private final Language myLanguage;

  /**
   * No index is registered here, unlike the IDE.
   */
  public IElementType(String debugName, Language language) {
    myDebugName = debugName;
    myLanguage = language;
  }

  public Language getLanguage() {
    return myLanguage;
  }

  public String getDebugName() {
    return myDebugName;
  }

  @Override
  public String toString() {
    return myDebugName;
  }
}
