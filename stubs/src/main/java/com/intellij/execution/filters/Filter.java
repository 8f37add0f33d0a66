// Stand-in for the IDE's console line filter: marks a range of a line as a hyperlink.
package com.intellij.execution.filters;

public interface Filter {
  Result applyFilter(String line, int entireLength);

  class Result {
    public final int highlightStartOffset;
    public final int highlightEndOffset;
    public final HyperlinkInfo hyperlinkInfo;

    public Result(int highlightStartOffset, int highlightEndOffset, HyperlinkInfo hyperlinkInfo) {
      this.highlightStartOffset = highlightStartOffset;
      this.highlightEndOffset = highlightEndOffset;
      this.hyperlinkInfo = hyperlinkInfo;
    }
  }
}
