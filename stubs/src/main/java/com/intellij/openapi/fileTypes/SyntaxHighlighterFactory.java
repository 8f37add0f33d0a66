// Stand-in for the IDE's look-up of a language's syntax highlighter: one that names its language.
package com.intellij.openapi.fileTypes;

import com.intellij.lang.Language;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

public final class SyntaxHighlighterFactory {
  public static SyntaxHighlighter getSyntaxHighlighter(Language language, Project project, VirtualFile file) {
    return () -> language;
  }
}
