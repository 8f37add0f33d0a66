// Stand-in for the IDE's class path list.
package com.intellij.util;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class PathsList {
  private final List<String> myPaths = new ArrayList<>();

  public void add(String path) {
    if (path != null && !path.isEmpty() && !myPaths.contains(path)) myPaths.add(path);
  }

  public void addAllFiles(Collection<File> files) {
    for (File file : files) add(file.getAbsolutePath());
  }

  public List<String> getPathList() {
    return new ArrayList<>(myPaths);
  }

  public String getPathsString() {
    return String.join(File.pathSeparator, myPaths);
  }
}
