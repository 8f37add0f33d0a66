// Stand-in for the IDE's holder file of detached PSI.
package com.intellij.psi.impl.source;

import com.intellij.lang.Language;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.impl.source.tree.FileElement;

public class DummyHolder implements PsiFile {
  private final PsiManager myManager;
  private final PsiElement myContext;
  private final Language myLanguage;
  private final FileElement myTreeElement = new FileElement();
  private PsiFile myOriginalFile;

  public DummyHolder(PsiManager manager, PsiElement context, Language language) {
    myManager = manager;
    myContext = context;
    myLanguage = language;
  }

  public FileElement getTreeElement() {
    return myTreeElement;
  }

  public PsiElement getContext() {
    return myContext;
  }

  public Language getLanguage() {
    return myLanguage;
  }

  public void setOriginalFile(PsiFile originalFile) {
    myOriginalFile = originalFile;
  }

  @Override
  public PsiFile getOriginalFile() {
    return myOriginalFile == null ? this : myOriginalFile;
  }

  @Override
  public PsiManager getManager() {
    return myManager;
  }

  @Override
  public Project getProject() {
    return myManager.getProject();
  }
}
