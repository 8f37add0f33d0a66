/*
 * Resolves web application paths to PSI for one project, with the instance taken from the
 * project's service container.
 */
package com.intellij.javaee.web.psi.jsp;

import com.intellij.javaee.web.WebDirectoryElementImpl;
import com.intellij.javaee.web.WebRoot;
import com.intellij.javaee.web.facet.WebFacet;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiManager;

public class WebDirectoryUtil {
  private final Project myProject;

  public WebDirectoryUtil(Project project) {
    myProject = project;
  }

  public static WebDirectoryUtil getWebDirectoryUtil(Project project) {
    return project.getService(WebDirectoryUtil.class);
  }

  // The file or directory found at a path of the deployed web application, through the facet's web roots.
  public PsiElement findFileByPath(String path, WebFacet facet) {
    if (path == null || facet == null) return null;
    // "a.jsp" and "/a.jsp" resolve alike.
    String target = path.startsWith("/") ? path : "/" + path;
    for (WebRoot root : facet.getWebRoots()) {
      String rootPath = root.getRelativePath();
      // A root of "/" becomes "" and so matches every target.
      if (rootPath.endsWith("/")) rootPath = rootPath.substring(0, rootPath.length() - 1);
      // Only whole segments match: root "/app" matches "/app" and "/app/x.jsp" but not "/apple".
      if (!target.equals(rootPath) && !target.startsWith(rootPath + "/")) continue;
      VirtualFile dir = root.getFile();
      if (dir == null) continue;
      String rest = target.substring(rootPath.length());
      // When rest is empty or "/", the root directory itself is returned. Otherwise the leading
      // slash is cut, so "/app/x.jsp" under "/app" looks up "x.jsp".
      VirtualFile file = rest.isEmpty() || rest.equals("/") ? dir : dir.findFileByRelativePath(rest.substring(1));
      // Roots are tried in order, and the first one that has the file wins.
      if (file == null) continue;
      if (file.isDirectory()) return new WebDirectoryElementImpl(target, file, myProject);
      return PsiManager.getInstance(myProject).findFile(file);
    }
    return null;
  }
}
