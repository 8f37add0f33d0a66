// Stand-in for the IDE's file finder of path completion over the local file system.
package com.intellij.openapi.fileChooser.ex;

import com.intellij.openapi.fileChooser.FileChooserDescriptor;

public class LocalFsFinder {
  public static class FileChooserFilter {
    private final FileChooserDescriptor myDescriptor;
    private final boolean myShowHidden;

    public FileChooserFilter(FileChooserDescriptor descriptor, boolean showHidden) {
      myDescriptor = descriptor;
      myShowHidden = showHidden;
    }
  }
}
