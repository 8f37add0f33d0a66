// Stand-in for the IDE's syntax highlighter of a language.
package com.intellij.openapi.fileTypes;

import com.intellij.lang.Language;

public interface SyntaxHighlighter {
  Language getLanguage();
}
