// Stand-in for the IDE's version of a deployment descriptor kind, with the text a new file of it starts with.
package com.intellij.util.descriptors;

public class ConfigFileVersion {
  private final String myName;
  private final String myTemplateText;

  public ConfigFileVersion(String name, String templateText) {
    myName = name;
    myTemplateText = templateText;
  }

  public String getName() {
    return myName;
  }

  public String getTemplateText() {
    return myTemplateText;
  }
}
