/*
 * Shared singleton that maps a file's directory onto the deployed web layout by scanning the web
 * roots of every web facet in the project.
 */
package com.intellij.javaee.web;

import com.intellij.javaee.facet.JavaeeFacet;
import com.intellij.javaee.facet.JavaeeFacetUtil;
import com.intellij.javaee.web.facet.WebFacet;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;

public class WebUtil {
  private static final WebUtil INSTANCE = new WebUtil();

  public static WebUtil getWebUtil() {
    return INSTANCE;
  }

  // The web directory holding the file: its directory under one of the web roots of the project's web facets.
  public WebDirectoryElement getParentWebDirectory(PsiFile file) {
    VirtualFile virtualFile = file.getVirtualFile();
    VirtualFile parent = virtualFile == null ? null : virtualFile.getParent();
    if (parent == null) return null;
    for (JavaeeFacet facet : JavaeeFacetUtil.getInstance().getAllJavaeeFacets(file.getProject())) {
      if (!(facet instanceof WebFacet)) continue;
      for (WebRoot root : ((WebFacet)facet).getWebRoots()) {
        VirtualFile rootDir = root.getFile();
        String relative = rootDir == null ? null : VfsUtilCore.getRelativePath(parent, rootDir, '/');
        // Roots whose directory is missing, or does not contain the parent, are skipped.
        if (relative == null) continue;
        String base = root.getRelativePath();
        // Joins the root path and the relative part with exactly one slash. For example, base
        // "/app" and "css" give "/app/css", base "/" gives "/css", and an empty relative part
        // gives the base alone.
        String path = relative.isEmpty() ? base : base.endsWith("/") ? base + relative : base + "/" + relative;
        // The first matching root wins.
        return new WebDirectoryElementImpl(path, parent, file.getProject());
      }
    }
    return null;
  }
}
