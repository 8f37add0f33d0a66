// Stand-in for the IDE's thin-divider splitter.
package com.intellij.ui;

public class OnePixelSplitter extends JBSplitter {
  public OnePixelSplitter(float proportion) {
    super(proportion);
  }
}
