// Stand-in for the IDE's JVM microservices message bundle (messages/MicroservicesJvmBundle.properties).
package com.intellij.microservices.jvm;

import java.text.MessageFormat;
import java.util.ResourceBundle;

public final class MicroservicesJvmBundle {
  public static String message(String key, Object... params) {
    return MessageFormat.format(ResourceBundle.getBundle("messages.MicroservicesJvmBundle").getString(key), params);
  }
}
