// Stand-in for the IDE's description of a versioned set of files to download.
package com.intellij.util.download;

import java.util.List;

public interface DownloadableFileSetDescription {
  String getVersionString();

  List<? extends DownloadableFileDescription> getFiles();
}
