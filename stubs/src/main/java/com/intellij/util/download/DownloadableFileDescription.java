// Stand-in for the IDE's description of a file to download.
package com.intellij.util.download;

public interface DownloadableFileDescription {
  String getDownloadUrl();

  String getDefaultFileName();
}
