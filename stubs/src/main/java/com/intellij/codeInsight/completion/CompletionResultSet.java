// Stand-in for the IDE's completion result: the lookup elements offered.
package com.intellij.codeInsight.completion;

import com.intellij.codeInsight.lookup.LookupElement;

import java.util.ArrayList;
import java.util.List;

public class CompletionResultSet {
  public final List<LookupElement> elements = new ArrayList<>();

  public void addElement(LookupElement element) {
    elements.add(element);
  }
}
