// Stand-in for the IDE's file chooser factory: the path macros of path fields.
package com.intellij.openapi.fileChooser.impl;

import java.util.Map;

public class FileChooserFactoryImpl {
  public static Map<String, String> getMacroMap() {
    return Map.of("$USER_HOME$", System.getProperty("user.home"));
  }
}
