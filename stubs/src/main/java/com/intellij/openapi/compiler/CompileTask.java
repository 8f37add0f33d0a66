// Stand-in for the IDE's task run before or after a compilation (extension point compiler.task).
package com.intellij.openapi.compiler;

public interface CompileTask {
  boolean execute(CompileContext context);
}
