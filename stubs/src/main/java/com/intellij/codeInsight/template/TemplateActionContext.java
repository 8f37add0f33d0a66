// Stand-in for the IDE's place where a live template may apply: a file and an offset.
package com.intellij.codeInsight.template;

import com.intellij.psi.PsiFile;

public final class TemplateActionContext {
  private final PsiFile file;
  private final int startOffset;

  private TemplateActionContext(PsiFile file, int startOffset) {
    this.file = file;
    this.startOffset = startOffset;
  }

  public static TemplateActionContext expanding(PsiFile file, int offset) {
    return new TemplateActionContext(file, offset);
  }

  public PsiFile getFile() {
    return file;
  }

  public int getStartOffset() {
    return startOffset;
  }
}
