// Stand-in for the JPA plugin's message bundle (messages/JpaBundle.properties); with no parameters the pattern stays as written.
package com.intellij.jpa;

import java.text.MessageFormat;
import java.util.ResourceBundle;

public final class JpaMessages {
  public static String message(String key, Object... params) {
    String pattern = ResourceBundle.getBundle("messages.JpaBundle").getString(key);
    return params.length == 0 ? pattern : MessageFormat.format(pattern, params);
  }
}
