/*
 * Application-level service, fetched through getInstance. Its abstract methods map deployed
 * relative paths to source files, optionally limited to given Java EE facets. They also give a
 * file's deployment path and compute its relative target path within a web facet.
 */
package com.intellij.javaee.web.deployment;

import com.intellij.javaee.facet.JavaeeFacet;
import com.intellij.javaee.web.facet.WebFacet;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;

public abstract class JspDeploymentManager {
  public static JspDeploymentManager getInstance() {
    return ApplicationManager.getApplication().getService(JspDeploymentManager.class);
  }

  public abstract PsiFile getDeployedJspSource(String relPath, Project project);

  public abstract PsiFile getDeployedJspSource(String relPath, Project project, JavaeeFacet[] javaeeFacets);

  public abstract String getSourceJspDeployment(PsiFile psiFile);

  public abstract String computeRelativeTargetPath(PsiFile psiFile, WebFacet webFacet);
}
