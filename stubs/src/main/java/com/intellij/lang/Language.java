// Stand-in for the IDE's language: an id.
package com.intellij.lang;

public class Language {
  private final String id;

  protected Language(String id) {
    this.id = id;
  }

  public String getID() {
    return id;
  }

  @Override
  public String toString() {
    return "Language: " + id;
  }

  public static final Language ANY = new Language("");
}
