/*
 * Builds the shared input for the DSM tests. It fills a ClassesDependencyMap module by module with
 * repeated class dependencies, then turns it into a model with the project's
 * DsmClassesModelBuilder and the given view settings. The grouper treats dotted module names as
 * group paths. path renders a tree node as slash-joined short names from the root down, writing a
 * cycle node as (cycle), so a whole tree can be compared as strings.
 */
package com.intellij.dsm;

import com.intellij.dsm.model.DsmModel;
import com.intellij.dsm.model.DsmTreeStructure.TreeNode;
import com.intellij.dsm.model.classes.ClassNode;
import com.intellij.dsm.model.classes.ClassesDependencyMap;
import com.intellij.dsm.model.classes.DsmClassesModelBuilder;
import com.intellij.dsm.settings.DsmViewSettings;
import com.intellij.openapi.module.HostModule;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleGrouper;
import com.intellij.openapi.project.Project;

import java.util.Arrays;
import java.util.List;

/** Classes of three modules, "app.web", "app.core" (group "app") and "lib", with their dependencies. */
final class DsmInput {
  /**
   * The group path is every dot-separated part but the last: app.web gives [app], and lib gives an
   * empty path.
   */
  static final ModuleGrouper GROUPER = new ModuleGrouper() {
    @Override
    public List<String> getGroupPath(Module module) {
      List<String> parts = Arrays.asList(module.getName().split("\\."));
      return parts.subList(0, parts.size() - 1);
    }

    @Override
    public String getShortenedName(Module module) {
      return module.getName().substring(module.getName().lastIndexOf('.') + 1);
    }
  };

  static DsmModel<ClassNode> model(Project project, DsmViewSettings settings) {
    ClassesDependencyMap map = new ClassesDependencyMap();
    // Each setCurrentModule call comes before the dependencies of that module's classes; the tree
    // then groups Controller and View under web, Service and Repo under core.
    map.setCurrentModule(new HostModule("app.web", project));
    dependency(map, "com.acme.web.Controller", "com.acme.core.Service", 3);
    dependency(map, "com.acme.web.Controller", "com.acme.web.View", 1);
    dependency(map, "com.acme.web.View", "com.acme.web.Controller", 2);
    map.setCurrentModule(new HostModule("app.core", project));
    dependency(map, "com.acme.core.Service", "com.acme.core.Repo", 2);
    dependency(map, "com.acme.core.Service", "util.Strings", 1);
    dependency(map, "com.acme.core.Repo", "java.lang.Object", 4); // not analysed: no edge
    map.setCurrentModule(new HostModule("lib", project));
    dependency(map, "util.Strings", "util.Chars", 5);
    dependency(map, "util.Chars", "java.lang.String", 1);
    return project.getService(DsmClassesModelBuilder.class).build(map, settings, GROUPER);
  }

  private static void dependency(ClassesDependencyMap map, String from, String to, int times) {
    // Adds the same edge the given number of times; the model's edge weight is that count, e.g. 3
    // for Controller to Service.
    for (int i = 0; i < times; i++) map.addDependency(from, to);
  }

  static String path(TreeNode<?> node) {
    // The root has no parent and contributes an empty segment, so every path starts with /.
    if (node.getParent() == null) return "";
    return path(node.getParent()) + "/" + (node.getCycle() != null ? "(cycle)" : node.getShortName());
  }
}
