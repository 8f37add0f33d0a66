// Stand-in for the IDE's indexed file content: the file's name, text and project.
package com.intellij.util.indexing;

import com.intellij.openapi.project.Project;

public interface FileContent {
  String getFileName();

  CharSequence getContentAsText();

  Project getProject();
}
