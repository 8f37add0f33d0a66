/*
 * Helpers that set up a web facet test: they create a project, one module and its web facet under
 * a directory, turn paths into file URLs and write small files.
 */
package com.intellij.javaee.web;

import com.intellij.facet.FacetManager;
import com.intellij.javaee.web.facet.WebFacetImpl;
import com.intellij.javaee.web.facet.WebFacetType;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.HostProject;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

// A project with one module and its web facet, made as the IDE makes them.
final class WebTestProjects {
  static WebFacetImpl webFacet(Path dir, String moduleName) {
    HostProject project = new HostProject(moduleName, dir.toString());
    // The module file is <dir>/<moduleName>.iml, and the module has type JAVA_MODULE.
    Module module = ModuleManager.getInstance(project).newModule(dir + "/" + moduleName + ".iml", "JAVA_MODULE");
    return (WebFacetImpl)FacetManager.getInstance(module).addFacet(WebFacetType.getInstance(), "Web", null);
  }

  static String url(Path path) {
    return "file://" + path.toAbsolutePath().normalize().toString().replace('\\', '/');
  }

  static Path file(Path dir, String relativePath) throws IOException {
    Path path = dir.resolve(relativePath);
    Files.createDirectories(path.getParent());
    // The body is a JSP comment naming the relative path; the return value is the written path.
    return Files.writeString(path, "<%-- " + relativePath + " --%>");
  }
}
