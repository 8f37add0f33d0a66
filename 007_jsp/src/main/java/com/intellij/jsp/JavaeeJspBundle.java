/*
 * Formats a message from the messages.JavaeeJspBundle resource bundle of the default locale with
 * MessageFormat; a missing key throws MissingResourceException.
 */
package com.intellij.jsp;

import java.text.MessageFormat;
import java.util.ResourceBundle;

public final class JavaeeJspBundle {
  private static final String BUNDLE = "messages.JavaeeJspBundle";

  public static String message(String key, Object... params) {
    return MessageFormat.format(ResourceBundle.getBundle(BUNDLE).getString(key), params);
  }
}
