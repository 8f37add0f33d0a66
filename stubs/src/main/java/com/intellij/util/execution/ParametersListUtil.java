// Stand-in for the IDE's parameter list helpers: colon-separated lists.
package com.intellij.util.execution;

import com.intellij.util.Function;

import java.util.ArrayList;
import java.util.List;

public final class ParametersListUtil {
  public static final Function<String, List<String>> COLON_LINE_PARSER = text -> {
    List<String> result = new ArrayList<>();
    for (String s : text.split(":")) {
      if (!s.isBlank()) result.add(s.trim());
    }
    return result;
  };
  public static final Function<List<String>, String> COLON_LINE_JOINER = list -> String.join(":", list);

  private ParametersListUtil() {
  }
}
