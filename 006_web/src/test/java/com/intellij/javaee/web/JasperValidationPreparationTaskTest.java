/*
 * Fake Jasper jars are put in a download cache under a temporary idea.system.path. The registered
 * JasperValidationPreparationTask is then run with the Jasper validator enabled, over a scope
 * holding an exploded WAR and a JAR artifact. Without a project JDK, it must report one error and
 * store no class path. With a JDK, it must store the Jasper version and an ordered class path in
 * the scope's user data.
 */
package com.intellij.javaee.web;

import com.intellij.compiler.impl.CompileContextImpl;
import com.intellij.compiler.options.ValidationConfiguration;
import com.intellij.ide.plugins.PluginHost;
import com.intellij.javaee.web.artifact.WebArtifactUtil;
import com.intellij.javaee.web.facet.WebFacetImpl;
import com.intellij.javaee.web.validation.JasperArtifactValidator;
import com.intellij.javaee.web.validation.JasperValidationPreparationTask;
import com.intellij.openapi.compiler.CompileContext;
import com.intellij.openapi.compiler.CompileScope;
import com.intellij.openapi.compiler.CompileTask;
import com.intellij.openapi.compiler.CompilerMessage;
import com.intellij.openapi.compiler.CompilerMessageCategory;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.JavaSdk;
import com.intellij.openapi.projectRoots.impl.ProjectJdkImpl;
import com.intellij.openapi.roots.OrderRootType;
import com.intellij.openapi.roots.ProjectRootManager;
import com.intellij.openapi.util.Key;
import com.intellij.packaging.artifacts.ArtifactType;
import com.intellij.packaging.impl.artifacts.HostArtifact;
import com.intellij.packaging.impl.compiler.ArtifactCompileScope;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import static com.intellij.javaee.web.WebTestProjects.webFacet;
import static org.junit.jupiter.api.Assertions.*;

class JasperValidationPreparationTaskTest {
  /**
   * Each call builds a fresh scope and context. execute must return true even without a JDK; that
   * problem shows up only as an error message.
   */
  private static CompileContext compile(Project project, Module web, Module lib) {
    ArtifactType jar = new ArtifactType("jar", "JAR") {};
    CompileScope scope = ArtifactCompileScope.createArtifactsScope(project, List.of(
      new HostArtifact("shop:war exploded", WebArtifactUtil.getInstance().getExplodedWarArtifactType(), List.of(web)),
      new HostArtifact("lib:jar", jar, List.of(lib))));
    CompileContext context = new CompileContextImpl(project, scope);
    CompileTask task = PluginHost.get().<CompileTask>extensions("com.intellij.compiler.task").stream()
      .filter(t -> t instanceof JasperValidationPreparationTask).findFirst().orElseThrow();
    assertTrue(task.execute(context));
    return context;
  }

  @Test
  void preparesTheJasperClassPathForTheWebArtifacts(@TempDir Path dir) throws Exception {
    // Sets the property for the whole JVM; the jars are then looked up under
    // system/download-cache/jasper/2.3-java8.
    System.setProperty("idea.system.path", dir.resolve("system").toString());
    Path jars = Files.createDirectories(dir.resolve("system/download-cache/jasper/2.3-java8"));
    // notes.txt is not a jar and is expected to stay off the class path.
    for (String name : new String[]{"jasper.jar", "el-api.jar", "jasper-patch.jar", "notes.txt"}) Files.writeString(jars.resolve(name), "");
    WebFacetImpl facet = webFacet(dir, "shop");
    Project project = facet.getModule().getProject();
    Module lib = ModuleManager.getInstance(project).newModule(dir + "/lib.iml", "JAVA_MODULE");
    // Marks the Jasper validator as selected in the project's validation settings.
    ValidationConfiguration.getInstance(project).setSelected(JasperArtifactValidator.getInstance(project), true);

    CompileContext noJdk = compile(project, facet.getModule(), lib);
    assertEquals(List.of("Cannot run JSP validation: project JDK isn't specified"),
                 Arrays.stream(noJdk.getMessages(CompilerMessageCategory.ERROR)).map(CompilerMessage::getMessage).toList());
    // Looks the key up by its name, so the task's key constant isn't needed here.
    assertNull(noJdk.getCompileScope().getUserData(Key.findKeyByName("JASPER.CLASSPATH")));

    ProjectJdkImpl jdk = new ProjectJdkImpl("1.8", JavaSdk.getInstance(), "/opt/jdk8", "1.8.0_392");
    jdk.addRoot("jar:///opt/jdk8/lib/rt.jar!/", OrderRootType.CLASSES);
    jdk.addRoot("jar:///opt/jdk8/lib/tools.jar!/", OrderRootType.CLASSES);
    ProjectRootManager.getInstance(project).setProjectSdk(jdk);
    CompileScope scope = compile(project, facet.getModule(), lib).getCompileScope();

    // The stored version is the name of the cache folder the jars were found in.
    assertEquals("2.3-java8", scope.getUserData(Key.findKeyByName("JASPER.VERSION")));
    // The class path is one string joined with the platform path separator.
    List<String> classPath = List.of(scope.<String>getUserData(Key.findKeyByName("JASPER.CLASSPATH")).split(File.pathSeparator));
    // jasper-patch.jar comes first, then three runtime entries compared by file name.
    assertEquals(List.of("jasper-patch.jar", "intellij.javaee.jasper.rt.v23.java8", "intellij.javaee.jasper.rt.v23.java7", "intellij.javaee.jasper.v20"),
                 classPath.subList(0, 4).stream().map(p -> new File(p).getName()).toList());
    // The order of the remaining two jars is not fixed, so they are sorted before comparing.
    assertEquals(List.of("el-api.jar", "jasper.jar"), classPath.subList(4, 6).stream().map(p -> new File(p).getName()).sorted().toList());
    assertEquals(List.of(new File("/opt/jdk8/lib/rt.jar").getPath(), new File("/opt/jdk8/lib/tools.jar").getPath()), classPath.subList(6, 8));
    assertEquals(8, classPath.size());
  }
}
