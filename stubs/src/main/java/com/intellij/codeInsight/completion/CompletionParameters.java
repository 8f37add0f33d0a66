// Stand-in for the IDE's completion request: the element at the caret (in the copy and in the original file) and the file.
package com.intellij.codeInsight.completion;

import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

public class CompletionParameters {
  private final PsiElement myPosition;
  private final PsiFile myOriginalFile;
  private final CompletionType myType;
  private final int myOffset;
  private final int myInvocationCount;
  private final Editor myEditor;
  private final CompletionProcess myProcess;

  public CompletionParameters(PsiElement position, PsiFile originalFile, CompletionType completionType, int offset,
                              int invocationCount, Editor editor, CompletionProcess process) {
    myPosition = position;
    myOriginalFile = originalFile;
    myType = completionType;
    myOffset = offset;
    myInvocationCount = invocationCount;
    myEditor = editor;
    myProcess = process;
  }

  public PsiElement getPosition() {
    return myPosition;
  }

  /** The element at the caret in the original file: here the position itself when it lies in that file. */
  public PsiElement getOriginalPosition() {
    return myPosition.getContainingFile() == myOriginalFile ? myPosition : null;
  }

  public PsiFile getOriginalFile() {
    return myOriginalFile;
  }

  public CompletionType getCompletionType() {
    return myType;
  }

  public int getOffset() {
    return myOffset;
  }

  public Editor getEditor() {
    return myEditor;
  }

  public CompletionProcess getProcess() {
    return myProcess;
  }
}
