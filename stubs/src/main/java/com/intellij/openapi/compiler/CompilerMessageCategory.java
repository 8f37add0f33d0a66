// Stand-in for the IDE's compiler message categories.
package com.intellij.openapi.compiler;

public enum CompilerMessageCategory {
  ERROR, WARNING, INFORMATION, STATISTICS
}
