// Stand-in for the IDE's completion variant.
package com.intellij.codeInsight.lookup;

public abstract class LookupElement {
  public abstract String getLookupString();

  @Override
  public String toString() {
    return getLookupString();
  }
}
