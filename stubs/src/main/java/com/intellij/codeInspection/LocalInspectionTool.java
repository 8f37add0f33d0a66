// Stand-in for the IDE's local inspection base (registered under com.intellij.localInspection).
package com.intellij.codeInspection;

import com.intellij.psi.PsiElementVisitor;

public abstract class LocalInspectionTool {
  public PsiElementVisitor buildVisitor(ProblemsHolder holder, boolean isOnTheFly) {
    return PsiElementVisitor.EMPTY_VISITOR;
  }

  public String getShortName() {
    String name = getClass().getSimpleName();
    return name.endsWith("Inspection") ? name.substring(0, name.length() - "Inspection".length()) : name;
  }

  /**
   * Both settings methods are empty here, while the IDE's tool reads and writes its option fields
   * as XML.
   */
  public void readSettings(org.jdom.Element node) {
  }

  public void writeSettings(org.jdom.Element node) {
  }
}
