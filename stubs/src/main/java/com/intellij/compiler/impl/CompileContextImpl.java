// Stand-in for the IDE's compile context: a project, a scope and the messages added.
package com.intellij.compiler.impl;

import com.intellij.openapi.compiler.CompileContext;
import com.intellij.openapi.compiler.CompileScope;
import com.intellij.openapi.compiler.CompilerMessage;
import com.intellij.openapi.compiler.CompilerMessageCategory;
import com.intellij.openapi.project.Project;

import java.util.ArrayList;
import java.util.List;

public class CompileContextImpl implements CompileContext {
  private final Project myProject;
  private final CompileScope myScope;
  private final List<CompilerMessage> myMessages = new ArrayList<>();

  public CompileContextImpl(Project project, CompileScope scope) {
    myProject = project;
    myScope = scope;
  }

  @Override
  public Project getProject() {
    return myProject;
  }

  @Override
  public CompileScope getCompileScope() {
    return myScope;
  }

  @Override
  public void addMessage(CompilerMessageCategory category, String message, String url, int lineNum, int columnNum) {
    // The url, line and column are not kept, while the IDE's messages record where each one
    // points.
    myMessages.add(new CompilerMessage() {
      @Override
      public CompilerMessageCategory getCategory() {
        return category;
      }

      @Override
      public String getMessage() {
        return message;
      }
    });
  }

  @Override
  public CompilerMessage[] getMessages(CompilerMessageCategory category) {
    return myMessages.stream().filter(m -> m.getCategory() == category).toArray(CompilerMessage[]::new);
  }
}
