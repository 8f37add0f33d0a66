/*
 * Resolves the DSM tool's user-facing messages from the messages.DsmBundle resource bundle.
 */
package com.intellij.dsm;

import java.text.MessageFormat;
import java.util.ResourceBundle;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.PropertyKey;

public final class DsmBundle {
  private static final @NonNls String BUNDLE = "messages.DsmBundle";

  private DsmBundle() {
  }

  public static @Nls String message(@PropertyKey(resourceBundle = BUNDLE) String key, Object... params) {
    // The bundle is looked up on each call. A missing key throws MissingResourceException, and
    // MessageFormat fills the {0}-style placeholders.
    return MessageFormat.format(ResourceBundle.getBundle(BUNDLE).getString(key), params);
  }
}
