package com.intellij.javaee.web.validation;

import com.intellij.openapi.compiler.CompileScope;
import com.intellij.openapi.compiler.Validator;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;

// The JSP validator of web artifacts (project service); an explicit "validate" run marks its compile scope.
public class JasperArtifactValidator implements Validator {
  public static final Key<Boolean> RUN_VALIDATION_KEY = Key.create("JASPER.RUN.VALIDATION");

  public static JasperArtifactValidator getInstance(Project project) {
    return project.getService(JasperArtifactValidator.class);
  }

  public static boolean shouldRunValidation(CompileScope scope) {
    return Boolean.TRUE.equals(scope.getUserData(RUN_VALIDATION_KEY));
  }

  @Override
  public String getId() {
    return "JasperValidator";
  }
}
