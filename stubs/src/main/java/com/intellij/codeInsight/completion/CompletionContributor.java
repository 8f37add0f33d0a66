// Stand-in for the IDE's completion contributor (com.intellij.completion.contributor): runs the providers whose
// pattern accepts the position.
package com.intellij.codeInsight.completion;

import com.intellij.patterns.ElementPattern;
import com.intellij.util.ProcessingContext;

import java.util.ArrayList;
import java.util.List;

public abstract class CompletionContributor {
  private record Entry(CompletionType type, ElementPattern<?> place, CompletionProvider<CompletionParameters> provider) {
  }

  private final List<Entry> myEntries = new ArrayList<>();

  public void extend(CompletionType type, ElementPattern<?> place, CompletionProvider<CompletionParameters> provider) {
    myEntries.add(new Entry(type, place, provider));
  }

  public void fillCompletionVariants(CompletionParameters parameters, CompletionResultSet result) {
    for (Entry entry : myEntries) {
      if (entry.type() == parameters.getCompletionType() && entry.place().accepts(parameters.getPosition())) {
        // Unlike the IDE, the provider gets a fresh context rather than the one the pattern
        // filled.
        entry.provider().addCompletionVariants(parameters, new ProcessingContext(), result);
      }
    }
  }
}
