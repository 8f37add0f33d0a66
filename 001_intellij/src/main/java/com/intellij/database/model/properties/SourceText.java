package com.intellij.database.model.properties;

import org.jetbrains.annotations.NotNull;

/** The source of an object as the model keeps it. */
public final class SourceText {
  private final CompositeText content;

  public SourceText(@NotNull String text) {
    this.content = new CompositeText(text);
  }

  public @NotNull String getText() {
    return content.getText();
  }

  public @NotNull CompositeText getContent() {
    return content;
  }
}
