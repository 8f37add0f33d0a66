/*
 * Extension point for converters that take a source file and a web facet and return the paths the
 * file is deployed to. Implementations register under EP_NAME.
 */
package com.intellij.javaee.web;

import com.intellij.javaee.web.facet.WebFacet;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.psi.PsiFile;

import java.util.Collection;

public abstract class DeployedFileUrlConverter {
  public static final ExtensionPointName<DeployedFileUrlConverter> EP_NAME =
    ExtensionPointName.create("com.intellij.javaee.web.deployedFileUrlConverter");

  public abstract Collection<String> getTargetPaths(PsiFile sourceFile, WebFacet webFacet);
}
