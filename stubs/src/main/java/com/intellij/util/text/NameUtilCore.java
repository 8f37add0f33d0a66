// Stand-in for the IDE's name splitting: camel-case words.
package com.intellij.util.text;

import java.util.ArrayList;
import java.util.List;

public final class NameUtilCore {
  public static String[] splitNameIntoWords(String name) {
    List<String> words = new ArrayList<>();
    int start = 0;
    for (int i = 1; i <= name.length(); i++) {
      // A run of capitals stays joined to the next word here, so XMLHttpRequest gives XMLHttp and
      // Request, while the IDE also splits off XML.
      if (i == name.length() || Character.isUpperCase(name.charAt(i)) && !Character.isUpperCase(name.charAt(i - 1)) || name.charAt(i) == '_') {
        if (i > start) words.add(name.substring(start, i).replace("_", ""));
        start = name.length() > i && name.charAt(i) == '_' ? i + 1 : i;
      }
    }
    words.removeIf(String::isEmpty);
    return words.toArray(new String[0]);
  }
}
