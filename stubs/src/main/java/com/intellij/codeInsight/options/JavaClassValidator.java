// Stand-in for the IDE's validator of Java class names.
package com.intellij.codeInsight.options;

import com.intellij.codeInspection.options.StringValidator;

public class JavaClassValidator implements StringValidator {
  private boolean myAnnotationsOnly;

  public JavaClassValidator annotationsOnly() {
    myAnnotationsOnly = true;
    return this;
  }

  @Override
  public String validatorId() {
    return myAnnotationsOnly ? "jvm.annotation" : "jvm.class";
  }

  /**
   * Checks form only; the IDE also resolves the class.
   */
  @Override
  public String getErrorMessage(String string) {
    return string.matches("[\\w$]+(\\.[\\w$]+)*") ? null : "Not a class name: " + string;
  }
}
