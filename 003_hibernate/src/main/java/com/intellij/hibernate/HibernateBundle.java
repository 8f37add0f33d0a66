/*
 * Looks up a message by key in the HibernateBundle resource bundle and fills its placeholders with
 * the parameters.
 */
package com.intellij.hibernate;

import java.text.MessageFormat;
import java.util.ResourceBundle;

public final class HibernateBundle {
  private static final String BUNDLE = "messages.HibernateBundle";

  public static String message(String key, Object... params) {
    return MessageFormat.format(ResourceBundle.getBundle(BUNDLE).getString(key), params);
  }
}
