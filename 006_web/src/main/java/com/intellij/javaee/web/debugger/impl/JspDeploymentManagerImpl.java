/*
 * Maps between JSP source files and the relative paths they are deployed under in web facets. A
 * deployed path is resolved to a source file by searching the given facets first, then every other
 * facet of the project. A source file is turned into a path by joining its parent web directory
 * with its file name. The relative target path comes from the registered URL converters.
 */
package com.intellij.javaee.web.debugger.impl;

import com.intellij.javaee.facet.JavaeeFacet;
import com.intellij.javaee.facet.JavaeeFacetUtil;
import com.intellij.javaee.web.DeployedFileUrlConverter;
import com.intellij.javaee.web.WebDirectoryElement;
import com.intellij.javaee.web.WebUtil;
import com.intellij.javaee.web.deployment.JspDeploymentManager;
import com.intellij.javaee.web.facet.WebFacet;
import com.intellij.javaee.web.psi.jsp.WebDirectoryUtil;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.StdFileTypes;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.JspPsiUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.jsp.JspFile;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.Nullable;

public final class JspDeploymentManagerImpl extends JspDeploymentManager {
  private static final Logger LOG = Logger.getInstance(JspDeploymentManagerImpl.class);

  @Override
  @Nullable
  public PsiFile getDeployedJspSource(final String relPath, final Project project) {
    // Passing every facet means the fallback loop below skips each facet, since all were already
    // searched.
    final JavaeeFacet[] javaeeFacets = JavaeeFacetUtil.getInstance().getAllJavaeeFacets(project);
    return getDeployedJspSource(relPath, project, javaeeFacets);
  }

  @Override
  @Nullable
  public PsiFile getDeployedJspSource(final String relPath, final Project project, final JavaeeFacet[] javaeeFacets) {
    final WebDirectoryUtil webDirectoryUtil = WebDirectoryUtil.getWebDirectoryUtil(project);
    // Records the facets already searched, so the fallback pass does not search any of them again.
    final Set<JavaeeFacet> processedFacets = new HashSet<>();

    // The first facet that resolves the path wins, so the order of the array decides between
    // duplicate matches.
    for (JavaeeFacet javaeeFacet : javaeeFacets) {
      final PsiFile sourceFile = getSourceFile(relPath, webDirectoryUtil, javaeeFacet);
      if (sourceFile != null) {
        return sourceFile;
      }
      processedFacets.add(javaeeFacet);
    }

    // fallback mode: look in all facets
    for (JavaeeFacet javaeeFacet : JavaeeFacetUtil.getInstance().getAllJavaeeFacets(project)) {
      // Skips facets already searched in the first loop, so each facet is searched at most once.
      if (!processedFacets.contains(javaeeFacet)) {
        final PsiFile sourceFile = getSourceFile(relPath, webDirectoryUtil, javaeeFacet);
        if (sourceFile != null) {
          return sourceFile;
        }
      }
    }

    return null;
  }

  @Nullable
  private static PsiFile getSourceFile(final String relPath, final WebDirectoryUtil webDirectoryUtil, final JavaeeFacet javaeeFacet) {
    // Only web facets can resolve a web path; any other facet counts as no match.
    if (!(javaeeFacet instanceof WebFacet)) {
      return null;
    }

    final PsiElement targetElement = webDirectoryUtil.findFileByPath(relPath, (WebFacet)javaeeFacet);
    // A web directory element is unwrapped to its original file.
    if (targetElement instanceof WebDirectoryElement) {
      return ((WebDirectoryElement) targetElement).getOriginalFile();
    }
    if (targetElement instanceof PsiFile) {
      return (PsiFile) targetElement;
    }
    // Any element that is neither a web directory element nor a file breaks this assertion.
    LOG.assertTrue(targetElement == null);
    return null;
  }

  @Override
  public String getSourceJspDeployment(final PsiFile psiFile) {
    final FileType fileType = psiFile.getFileType();
    // Files other than JSP and JSPX have no deployment path and yield null.
    if (!fileType.equals(StdFileTypes.JSP) && !fileType.equals(StdFileTypes.JSPX)) {
      return null;
    }

    final JspFile jspFile = JspPsiUtil.getJspFile(psiFile);
    LOG.assertTrue(jspFile != null);

    final WebDirectoryElement webDirectory = WebUtil.getWebUtil().getParentWebDirectory(jspFile);
    if (webDirectory == null) return null;
    String parentPath = webDirectory.getPath();
    // Adds a slash only when one is missing, so "/pages" and "/" give "/pages/index.jsp" and
    // "/index.jsp" for index.jsp.
    if (!StringUtil.endsWithChar(parentPath, '/')) {
      parentPath += '/';
    }
    return parentPath + jspFile.getVirtualFile().getName();
  }

  @Override
  @Nullable
  public String computeRelativeTargetPath(PsiFile psiFile, final WebFacet webFacet) {
    // Extensions are asked in registration order, and the first one returning a non-empty
    // collection wins.
    for (DeployedFileUrlConverter converter : DeployedFileUrlConverter.EP_NAME.getExtensions()) {
      final Collection<String> paths = converter.getTargetPaths(psiFile, webFacet);
      if (paths != null && !paths.isEmpty()) return paths.iterator().next();
    }
    return null;
  }
}
