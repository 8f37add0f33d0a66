package com.intellij.database.model.properties;

import org.jetbrains.annotations.NotNull;

import java.util.function.Function;

/** Reads a property's value of a kind from its text (as the model is stored). */
public final class PropertyConverter<T> {
  public static final PropertyConverter<String> T_STRING = new PropertyConverter<>(s -> s);
  public static final PropertyConverter<Integer> T_INT = new PropertyConverter<>(Integer::valueOf);
  public static final PropertyConverter<Long> T_LONG = new PropertyConverter<>(Long::valueOf);

  private final Function<String, T> parse;

  private PropertyConverter(@NotNull Function<String, T> parse) {
    this.parse = parse;
  }

  public T fromString(@NotNull String text) {
    return parse.apply(text);
  }
}
