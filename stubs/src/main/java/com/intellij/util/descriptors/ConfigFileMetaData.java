// Stand-in for the IDE's description of a kind of deployment descriptor: its title, file name and directory.
package com.intellij.util.descriptors;

public class ConfigFileMetaData {
  private final String myTitle;
  private final String myFileName;
  private final String myDirectoryPath;
  private ConfigFileVersion[] myVersions = new ConfigFileVersion[0];

  public ConfigFileMetaData(String title, String fileName, String directoryPath) {
    myTitle = title;
    myFileName = fileName;
    myDirectoryPath = directoryPath;
  }

  public String getTitle() {
    return myTitle;
  }

  public String getFileName() {
    return myFileName;
  }

  public String getDirectoryPath() {
    return myDirectoryPath;
  }

  public String getId() {
    return myFileName;
  }

  @Override
  public String toString() {
    return myTitle;
  }

  public ConfigFileMetaData(String title, String fileName, String directoryPath, ConfigFileVersion... versions) {
    this(title, fileName, directoryPath);
    myVersions = versions;
  }

  public ConfigFileVersion[] getVersions() {
    return myVersions;
  }

  public ConfigFileVersion getDefaultVersion() {
    return myVersions.length == 0 ? null : myVersions[myVersions.length - 1];
  }
}
