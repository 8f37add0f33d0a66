/*
 * One web facet has two roots: the web directory at "/" and the views directory at
 * "/WEB-INF/views". The test checks that JspDeploymentManager maps deployed paths to source files
 * and that it maps JSP sources back to deployed paths.
 */
package com.intellij.javaee.web;

import com.intellij.javaee.web.deployment.JspDeploymentManager;
import com.intellij.javaee.web.facet.WebFacetImpl;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;

import static com.intellij.javaee.web.WebTestProjects.*;
import static org.junit.jupiter.api.Assertions.*;

class JspDeploymentManagerTest {
  @Test
  void mapsDeployedPathsToJspSourcesAndBack(@TempDir Path dir) throws Exception {
    Path index = file(dir, "web/index.jsp");
    // Lies under the "/" root's WEB-INF, so it deploys at "/WEB-INF/pages/list.jsp".
    Path list = file(dir, "web/WEB-INF/pages/list.jsp");
    Path edit = file(dir, "views/orders/edit.jsp");
    file(dir, "web/style.css");
    WebFacetImpl facet = webFacet(dir, "shop");
    facet.addWebRoot(url(dir.resolve("web")), "/");
    // views/orders/edit.jsp therefore deploys at "/WEB-INF/views/orders/edit.jsp".
    facet.addWebRoot(url(dir.resolve("views")), "/WEB-INF/views");
    Project project = facet.getModule().getProject();

    JspDeploymentManager manager = JspDeploymentManager.getInstance();
    PsiFile listSource = manager.getDeployedJspSource("/WEB-INF/pages/list.jsp", project);
    PsiFile editSource = manager.getDeployedJspSource("/WEB-INF/views/orders/edit.jsp", project);
    // Looked up without a leading slash; the reverse mapping still gives "/index.jsp".
    PsiFile indexSource = manager.getDeployedJspSource("index.jsp", project);

    assertEquals(url(list), listSource.getVirtualFile().getUrl());
    assertEquals(url(edit), editSource.getVirtualFile().getUrl());
    assertEquals(url(index), indexSource.getVirtualFile().getUrl());
    // No file lies at that path under either root, so the lookup gives null.
    assertNull(manager.getDeployedJspSource("/WEB-INF/pages/missing.jsp", project));

    assertEquals("/WEB-INF/pages/list.jsp", manager.getSourceJspDeployment(listSource));
    assertEquals("/WEB-INF/views/orders/edit.jsp", manager.getSourceJspDeployment(editSource));
    assertEquals("/index.jsp", manager.getSourceJspDeployment(indexSource));
    // The stylesheet is in the web root, but no JSP deployment path is returned for it.
    assertNull(manager.getSourceJspDeployment(manager.getDeployedJspSource("/style.css", project)));
  }
}
