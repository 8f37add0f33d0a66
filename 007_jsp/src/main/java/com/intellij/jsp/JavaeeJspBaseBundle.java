/*
 * Formats a message from the messages.JavaeeJspBaseBundle resource bundle of the default locale
 * with MessageFormat; a missing key throws MissingResourceException.
 */
package com.intellij.jsp;

import java.text.MessageFormat;
import java.util.ResourceBundle;

public final class JavaeeJspBaseBundle {
  private static final String BUNDLE = "messages.JavaeeJspBaseBundle";

  public static String message(String key, Object... params) {
    return MessageFormat.format(ResourceBundle.getBundle(BUNDLE).getString(key), params);
  }
}
