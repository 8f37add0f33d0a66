// Stand-in for the IDE's PSI-to-document synchronization: the stand-in PSI is not backed by documents.
package com.intellij.psi;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.Project;

public class PsiDocumentManager {
  public static PsiDocumentManager getInstance(Project project) {
    return project.getService(PsiDocumentManager.class);
  }

  public void commitDocument(Document document) {
  }

  public void doPostponedOperationsAndUnblockDocument(Document document) {
  }
}
