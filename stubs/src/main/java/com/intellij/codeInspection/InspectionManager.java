// Stand-in for the IDE's inspection manager (project service).
package com.intellij.codeInspection;

import com.intellij.openapi.project.Project;

public class InspectionManager {
  private final Project myProject;

  public InspectionManager(Project project) {
    myProject = project;
  }

  public static InspectionManager getInstance(Project project) {
    return project.getService(InspectionManager.class);
  }

  public Project getProject() {
    return myProject;
  }

  public ProblemDescriptor createProblemDescriptor(com.intellij.psi.PsiElement startElement, com.intellij.psi.PsiElement endElement,
                                                   String descriptionTemplate, ProblemHighlightType highlightType,
                                                   boolean onTheFly, LocalQuickFix... fixes) {
    // endElement, highlightType and onTheFly are dropped here, while the IDE's descriptor keeps
    // them.
    return new ProblemDescriptorBase(startElement, descriptionTemplate, fixes);
  }

  public ProblemDescriptor createProblemDescriptor(com.intellij.psi.PsiElement psiElement, String descriptionTemplate,
                                                   boolean showTooltip, ProblemHighlightType highlightType,
                                                   boolean onTheFly, LocalQuickFix... fixes) {
    return new ProblemDescriptorBase(psiElement, descriptionTemplate, fixes);
  }
}
