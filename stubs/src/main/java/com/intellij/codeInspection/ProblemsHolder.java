// Stand-in for the IDE's collector of the problems an inspection finds in a file.
package com.intellij.codeInspection;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import java.util.ArrayList;
import java.util.List;

public class ProblemsHolder {
  private final InspectionManager myManager;
  private final PsiFile myFile;
  private final boolean myOnTheFly;
  private final List<ProblemDescriptor> myProblems = new ArrayList<>();

  public ProblemsHolder(InspectionManager manager, PsiFile file, boolean onTheFly) {
    myManager = manager;
    myFile = file;
    myOnTheFly = onTheFly;
  }

  /**
   * The descriptor is built directly rather than through the manager as the IDE does, so it
   * carries no highlight type.
   */
  public void registerProblem(PsiElement psiElement, String descriptionTemplate) {
    registerProblem(new ProblemDescriptorBase(psiElement, descriptionTemplate));
  }

  public void registerProblem(ProblemDescriptor problemDescriptor) {
    myProblems.add(problemDescriptor);
  }

  public List<ProblemDescriptor> getResults() {
    return myProblems;
  }

  public ProblemDescriptor[] getResultsArray() {
    return myProblems.toArray(ProblemDescriptor.EMPTY_ARRAY);
  }

  public InspectionManager getManager() {
    return myManager;
  }

  public PsiFile getFile() {
    return myFile;
  }

  public boolean isOnTheFly() {
    return myOnTheFly;
  }

  public void registerProblem(PsiElement psiElement, String descriptionTemplate, LocalQuickFix... fixes) {
    registerProblem(new ProblemDescriptorBase(psiElement, descriptionTemplate, fixes));
  }
}
