// Stand-in for the IDE's string pattern.
package com.intellij.patterns;

import java.util.Arrays;

public class StringPattern implements ElementPattern<String> {
  public ElementPattern<String> oneOf(String... values) {
    return Arrays.asList(values)::contains;
  }

  @Override
  public boolean accepts(Object o) {
    return o instanceof String;
  }
}
