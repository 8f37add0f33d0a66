// Stand-in for the IDE's own message bundle (messages/IdeBundle.properties): the messages that the plug-ins ask for.
package com.intellij.ide;

import java.text.MessageFormat;
import java.util.ResourceBundle;

public final class IdeBundle {
  public static String message(String key, Object... params) {
    return MessageFormat.format(ResourceBundle.getBundle("messages.IdeBundle").getString(key), params);
  }
}
