// Stand-in for the IDE's disposable object.
package com.intellij.openapi;

public interface Disposable {
  void dispose();
}
