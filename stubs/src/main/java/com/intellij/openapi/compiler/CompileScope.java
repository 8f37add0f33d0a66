// Stand-in for the IDE's compile scope.
package com.intellij.openapi.compiler;

import com.intellij.openapi.util.UserDataHolder;

public interface CompileScope extends UserDataHolder {
}
