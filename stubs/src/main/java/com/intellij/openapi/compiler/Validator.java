// Stand-in for the IDE's validator run on build.
package com.intellij.openapi.compiler;

public interface Validator {
  String getId();
}
