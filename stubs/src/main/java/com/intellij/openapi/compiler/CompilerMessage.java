// Stand-in for the IDE's compiler message.
package com.intellij.openapi.compiler;

public interface CompilerMessage {
  CompilerMessageCategory getCategory();

  String getMessage();
}
