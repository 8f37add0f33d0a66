/*
 * Formats the message stored under a key in the WebBundle resource bundle, substituting the
 * parameters into its placeholders.
 */
package com.intellij.javaee.web;

import java.text.MessageFormat;
import java.util.ResourceBundle;

public final class WebBundle {
  private static final String BUNDLE = "messages.WebBundle";

  public static String message(String key, Object... params) {
    return MessageFormat.format(ResourceBundle.getBundle(BUNDLE).getString(key), params);
  }
}
