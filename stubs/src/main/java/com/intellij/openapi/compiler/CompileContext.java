// Stand-in for the IDE's compile context.
package com.intellij.openapi.compiler;

import com.intellij.openapi.project.Project;

public interface CompileContext {
  Project getProject();

  CompileScope getCompileScope();

  void addMessage(CompilerMessageCategory category, String message, String url, int lineNum, int columnNum);

  CompilerMessage[] getMessages(CompilerMessageCategory category);
}
