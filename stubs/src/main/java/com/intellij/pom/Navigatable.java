// Stand-in for the IDE's navigatable element.
package com.intellij.pom;

public interface Navigatable {
  default void navigate(boolean requestFocus) {
  }

  default boolean canNavigate() {
    return true;
  }
}
