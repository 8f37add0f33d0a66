/*
 * Holds an object's source as an ordered list of fragments, each tagged with a kind. getText joins
 * their texts with no separator, so fragments of every kind, delimiters included, appear in the
 * result.
 */
package com.intellij.database.model.properties;

import org.jetbrains.annotations.NotNull;

import java.util.List;

/** Source text of an object made of fragments of some kinds. */
public final class CompositeText {
  public enum Kind { SOURCE, HEADER, BODY, SQL_DELIMITER }

  public static final class Fragment {
    private final Kind kind;
    private final String text;

    public Fragment(@NotNull Kind kind, @NotNull String text) {
      this.kind = kind;
      this.text = text;
    }

    public @NotNull Kind getKind() {
      return kind;
    }

    public @NotNull String getText() {
      return text;
    }
  }

  private final List<Fragment> fragments;

  public CompositeText(@NotNull String source) {
    // The whole source becomes one SOURCE fragment.
    this(List.of(new Fragment(Kind.SOURCE, source)));
  }

  public CompositeText(@NotNull List<Fragment> fragments) {
    // Stored as given, so getFragments returns this same list.
    this.fragments = fragments;
  }

  public @NotNull List<Fragment> getFragments() {
    return fragments;
  }

  public @NotNull String getText() {
    StringBuilder sb = new StringBuilder();
    // For example, fragments "BEGIN" and ";" give "BEGIN;", and an empty list gives "".
    for (Fragment f : fragments) sb.append(f.getText());
    return sb.toString();
  }
}
