// Stand-in for the IDE's microservices message bundle (messages/MicroservicesBundle.properties).
package com.intellij.microservices;

import java.text.MessageFormat;
import java.util.ResourceBundle;

public final class MicroservicesBundle {
  public static String message(String key, Object... params) {
    return MessageFormat.format(ResourceBundle.getBundle("messages.MicroservicesBundle").getString(key), params);
  }
}
