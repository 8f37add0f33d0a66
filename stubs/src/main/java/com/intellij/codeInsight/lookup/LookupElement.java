// Stand-in for the IDE's completion variant.
package com.intellij.codeInsight.lookup;

public abstract class LookupElement {
  public abstract String getLookupString();

  /** Called once the item's lookup string is inserted. */
  public void handleInsert(com.intellij.codeInsight.completion.InsertionContext context) {
  }

  @Override
  public String toString() {
    return getLookupString();
  }
}
