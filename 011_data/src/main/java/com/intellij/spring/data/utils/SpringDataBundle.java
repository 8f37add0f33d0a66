/*
 * Formats the message under key in messages.SpringDataBundle, filling {0}-style placeholders; an
 * unknown key throws MissingResourceException.
 */
package com.intellij.spring.data.utils;

import java.text.MessageFormat;
import java.util.ResourceBundle;

public final class SpringDataBundle {
  public static String message(String key, Object... params) {
    return MessageFormat.format(ResourceBundle.getBundle("messages.SpringDataBundle").getString(key), params);
  }
}
