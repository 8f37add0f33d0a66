// Stand-in for the IDE's table of shared token texts.
package com.intellij.util;

public interface CharTable {
  CharSequence intern(CharSequence text);
}
