package com.intellij.database.model.properties;

import org.jetbrains.annotations.NotNull;

/** A password the model knows (of a user, a connection). */
public final class Password {
  private final String text;

  public Password(@NotNull String text) {
    this.text = text;
  }

  /** The password; [clear] asks to forget it afterwards (a model password is kept). */
  public @NotNull String toString(boolean clear) {
    return text;
  }

  /** The password itself (a script quotes it as its dialect does). */
  @Override
  public String toString() {
    return text;
  }

  /** The password as a script writes it: a quoted identifier. */
  public @NotNull String getScr() {
    return "\"" + text.replace("\"", "\"\"") + "\"";
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof Password && ((Password)o).text.equals(text);
  }

  @Override
  public int hashCode() {
    return text.hashCode();
  }
}
