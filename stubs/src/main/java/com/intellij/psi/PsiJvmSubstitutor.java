// Stand-in for the IDE's JVM view of a PSI substitutor.
package com.intellij.psi;

import com.intellij.lang.jvm.types.JvmSubstitutor;
import com.intellij.openapi.project.Project;

public class PsiJvmSubstitutor implements JvmSubstitutor {
  private final PsiSubstitutor substitutor;

  public PsiJvmSubstitutor(Project project, PsiSubstitutor substitutor) {
    this.substitutor = substitutor;
  }

  public PsiSubstitutor getPsiSubstitutor() {
    return substitutor;
  }
}
