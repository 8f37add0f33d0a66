// Stand-in for the IDE's document: its text and a stamp that every edit moves on.
package com.intellij.openapi.editor.impl;

import com.intellij.openapi.editor.Document;

public class DocumentImpl implements Document {
  private final StringBuilder myText;
  private long myStamp;

  public DocumentImpl(CharSequence text) { myText = new StringBuilder(text); }

  @Override public String getText() { return myText.toString(); }

  @Override public long getModificationStamp() { return myStamp; }

  /**
   * No check for \r here; the IDE's document rejects it.
   */
  @Override public void insertString(int offset, CharSequence s) { myText.insert(offset, s); myStamp++; }

  @Override public void deleteString(int startOffset, int endOffset) { myText.delete(startOffset, endOffset); myStamp++; }

  public void setText(CharSequence text) { myText.setLength(0); myText.append(text); myStamp++; }
}
