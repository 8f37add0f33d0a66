// Stand-in for the IDE's request to open a file in an editor.
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

public class OpenFileDescriptor {
  private final Project project;
  private final VirtualFile file;

  public OpenFileDescriptor(Project project, VirtualFile file) {
    this.project = project;
    this.file = file;
  }

  public VirtualFile getFile() {
    return file;
  }
}
