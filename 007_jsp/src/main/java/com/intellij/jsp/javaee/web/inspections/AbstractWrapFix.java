package com.intellij.jsp.javaee.web.inspections;

import com.intellij.codeInsight.completion.ExtendedTagInsertHandler;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.jsp.psi.BaseJspUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.jsp.BaseJspFile;

// A fix that wraps an EL expression into a call or tag of a namespace, under the prefix the page gives it.
public abstract class AbstractWrapFix implements LocalQuickFix {
  protected abstract String getNamespace();

  protected abstract PsiElement getElementToReplace(PsiElement holder);

  protected abstract StringBuilder buildNewText(String prefix, String text);

  public String getNewText(PsiElement holder) {
    BaseJspFile file = BaseJspUtil.getJspFile(holder);
    String prefix = file == null ? null : ExtendedTagInsertHandler.suggestPrefix(file, getNamespace());
    return prefix == null ? null : buildNewText(prefix, getElementToReplace(holder).getText()).toString();
  }
}
