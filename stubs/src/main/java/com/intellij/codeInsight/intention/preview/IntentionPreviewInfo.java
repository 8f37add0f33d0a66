// Stand-in for the IDE's preview of an intention or quick fix.
package com.intellij.codeInsight.intention.preview;

public class IntentionPreviewInfo {
  public static final IntentionPreviewInfo EMPTY = new IntentionPreviewInfo();
  public static final IntentionPreviewInfo DIFF = new IntentionPreviewInfo();
}
