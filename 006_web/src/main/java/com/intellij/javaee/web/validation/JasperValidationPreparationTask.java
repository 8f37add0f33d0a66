/*
 * Decides before a build whether JSP pages should be checked with a Jasper validator and, if so,
 * prepares that check. It picks a Jasper version from the project JDK and the highest JSP version
 * of the web facets, makes sure the matching JARs are in a local download cache, and builds a
 * class path. The results are stored as user data on the compile scope under the three keys below.
 * The version and compiler flag are stored before the download, and the class path only after it
 * succeeds. Every path through execute returns true, so problems never stop the build and are only
 * reported as compile messages.
 */
package com.intellij.javaee.web.validation;

import com.intellij.compiler.options.ValidationConfiguration;
import com.intellij.ide.plugins.PluginManagerCore;
import com.intellij.javaee.web.WebBundle;
import com.intellij.javaee.web.artifact.WebArtifactUtil;
import com.intellij.javaee.web.facet.WebFacet;
import com.intellij.javaee.web.model.xml.WebApp;
import com.intellij.javaee.web.model.xml.WebAppVersion;
import com.intellij.lang.jsp.JspVersion;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.PathManager;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.compiler.CompileContext;
import com.intellij.openapi.compiler.CompileTask;
import com.intellij.openapi.compiler.CompilerMessageCategory;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.JavaSdk;
import com.intellij.openapi.projectRoots.JavaSdkVersion;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.roots.OrderRootType;
import com.intellij.openapi.roots.ProjectRootManager;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.util.Conditions;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.io.FileFilters;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.packaging.artifacts.Artifact;
import com.intellij.packaging.impl.artifacts.ArtifactUtil;
import com.intellij.packaging.impl.compiler.ArtifactCompileScope;
import com.intellij.util.ArrayUtilRt;
import com.intellij.util.ObjectUtils;
import com.intellij.util.PathUtil;
import com.intellij.util.PathsList;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.download.DownloadableFileDescription;
import com.intellij.util.download.DownloadableFileService;
import com.intellij.util.download.DownloadableFileSetDescription;
import com.intellij.util.download.DownloadableFileSetVersions;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Downloads Jasper validator JARs if it's necessary and calculates the class path for the Jasper validator
 */
public final class JasperValidationPreparationTask implements CompileTask {
  private static final Logger LOG = Logger.getInstance(JasperValidationPreparationTask.class);
  /**
   * Keys under which results are placed on the compile scope: the version string, whether a Java
   * compiler is required, and the class path joined by the platform path separator.
   */
  private static final Key<String> JASPER_VERSION_KEY = Key.create("JASPER.VERSION");
  private static final Key<String> JASPER_CLASSPATH_KEY = Key.create("JASPER.CLASSPATH");
  private static final Key<Boolean> JASPER_REQUIRES_JAVA_COMPILER_KEY = Key.create("JASPER.REQUIRES.JAVA.COMPILER");

  @Override
  public boolean execute(@NotNull CompileContext context) {
    final Project project = context.getProject();
    JasperArtifactValidator jasperArtifactValidator = JasperArtifactValidator.getInstance(project);
    // Validation runs when either the project validation settings enable this validator or the
    // compile scope itself asks for it.
    boolean runJasperValidation = ValidationConfiguration.shouldValidate(jasperArtifactValidator, project) ||
                                  JasperArtifactValidator.shouldRunValidation(context.getCompileScope());
    if (!runJasperValidation) {
      return true;
    }

    // Filled as a side effect inside the read action, because the lambda can return only the
    // version; it holds the URLs of the JDK class roots, appended to the class path last.
    final List<String> jdkUrls = new ArrayList<>();
    // Reading artifacts, modules and the SDK needs a read action; null means an error has already
    // been reported for a missing JDK or an unknown JDK version.
    final JasperVersion possibleJasperVersion = ReadAction.compute(() -> {
      final Set<Artifact> allArtifacts = ArtifactCompileScope.getArtifactsToBuild(project, context.getCompileScope(), true);
      // Only exploded WAR artifacts count, so the JSP version comes only from modules packed into
      // them.
      final List<Artifact> webArtifacts = ContainerUtil.filter(allArtifacts, artifact -> artifact.getArtifactType().equals(WebArtifactUtil.getInstance().getExplodedWarArtifactType()));
      final Set<Module> modules = ArtifactUtil.getModulesIncludedInArtifacts(webArtifacts, project);
      final Sdk jdk = ProjectRootManager.getInstance(project).getProjectSdk();
      if (jdk == null) {
        context.addMessage(CompilerMessageCategory.ERROR, WebBundle.message("cannot.run.jsp.validation.project.jdk.isn.t.specified"), null, -1, -1);
        return null;
      }
      JavaSdkVersion projectJdkVersion = JavaSdk.getInstance().getVersion(jdk);
      if (projectJdkVersion == null) {
        context.addMessage(CompilerMessageCategory.ERROR, WebBundle.message("cannot.run.jsp.validation.failed.to.determine.version.of.project.jdk.0", jdk.getHomePath()),
                           null, -1, -1);
        return null;
      }
      jdkUrls.addAll(Arrays.asList(jdk.getRootProvider().getUrls(OrderRootType.CLASSES)));
      return getJasperVersion(modules, projectJdkVersion);
    });
    // Validation is skipped without failing the build; the reason is already in the compile
    // messages.
    if (possibleJasperVersion == null) {
      return true;
    }

    JasperVersion jasperVersion;
    // A 2.0 result is replaced by 2.1 with a warning, so the V20 JARs are never downloaded.
    if (possibleJasperVersion == JasperVersion.V20) {
      jasperVersion = JasperVersion.V21;
      context.addMessage(CompilerMessageCategory.WARNING, WebBundle.message("jsp.2.0.validation.is.not.supported.anymore.jsp.2.1.will.be.used.instead"), null, -1, -1);
    }
    else {
      jasperVersion = possibleJasperVersion;
    }

    context.getCompileScope().putUserData(JASPER_VERSION_KEY, jasperVersion.getVersionString());
    // The flag is true only in unit test mode.
    context.getCompileScope().putUserData(JASPER_REQUIRES_JAVA_COMPILER_KEY, ApplicationManager.getApplication().isUnitTestMode());
    // On failure an error is already reported and no class path key is set.
    if (!downloadJasperJars(context, jasperVersion)) {
      return true;
    }
    final File[] jars = getDownloadedJasperJars(jasperVersion);
    
    final PathsList classPath = new PathsList();
    // JARs whose names end in -patch.jar go first, so their classes are found before those of the
    // runtime modules and the other downloaded JARs. For example, jars a.jar and x-patch.jar give
    // x-patch.jar, the runtime module paths, then a.jar.
    final Condition<File> prependFilter = file -> file.getName().matches(".*-patch\\.jar");
    
    classPath.addAllFiles(ContainerUtil.filter(jars, prependFilter));
    classPath.add(getJasperRuntimeModulePath(jasperVersion));
    // The Java 8 variant also needs the Java 7 runtime module, and every version gets the V20
    // module after its own.
    if (jasperVersion == JasperVersion.V23JAVA8) {
      classPath.add(getJasperRuntimeModulePath(JasperVersion.V23JAVA7));
    }
    classPath.add(getJasperRuntimeModulePath(JasperVersion.V20));
    classPath.addAllFiles(ContainerUtil.filter(jars, Conditions.not(prependFilter)));

    for (String jdkUrl : jdkUrls) {
      // Each VFS URL of a JDK class root becomes a local file system path.
      classPath.add(PathUtil.getLocalPath(VfsUtilCore.urlToPath(jdkUrl)));
    }
    context.getCompileScope().putUserData(JASPER_CLASSPATH_KEY, classPath.getPathsString());
    return true;
  }

  @NotNull
  private static String getJasperRuntimeModulePath(JasperVersion jasperVersion) {
    String moduleNameSuffix = jasperVersion.getModuleNameSuffix();
    File classesRoot = new File(PathUtil.getJarPathForClass(JasperValidationPreparationTask.class));
    final File jasperJar;
    if (PluginManagerCore.isRunningFromSources() && classesRoot.isFile()) {
      String module = "production/intellij.javaee.jasper." + moduleNameSuffix;
      Map<String, String> urls = PathManager.getArchivedCompiledClassesMapping();
      if (urls == null) {
        throw new IllegalStateException("Mapping cannot be null at this point");
      }
      jasperJar = new File(urls.get(module));
    }
    else if (classesRoot.isFile()) {
      final String subDirectory = jasperVersion == JasperVersion.V20 ? "" : "rt/";
      jasperJar = new File(PathManager.getHomePath(), "plugins/JavaEE/lib/" + subDirectory + "jasper-" +
                                                      moduleNameSuffix.replace('.', '-') + ".jar");
    }
    else {
      jasperJar = new File(classesRoot.getParentFile(), "intellij.javaee.jasper." + moduleNameSuffix);
    }
    //if the next assertion fails then jasper runtime modules weren't included to the plugin distribution
    LOG.assertTrue(jasperJar.exists(), "Jasper JAR file not found: " + jasperJar.getAbsolutePath());
    return jasperJar.getAbsolutePath();
  }

  private static File getJasperDownloadDir(JasperVersion jasperVersion) {
    // Each version has its own cache directory under the system path, so versions never share
    // JARs.
    return new File(PathManager.getSystemPath(), "download-cache/jasper/" + jasperVersion.getVersionString());
  }

  private static File[] getDownloadedJasperJars(JasperVersion jasperVersion) {
    // listFiles gives null when the directory does not exist; an empty array is used instead so
    // callers can just test the length.
    return ObjectUtils.notNull(getJasperDownloadDir(jasperVersion).listFiles(FileFilters.filesWithExtension("jar")),
                               ArrayUtilRt.EMPTY_FILE_ARRAY);
  }

  private static boolean downloadJasperJars(CompileContext context, JasperVersion jasperVersion) {
    // In unit test mode nothing is downloaded and success is reported.
    if (ApplicationManager.getApplication().isUnitTestMode()) return true;

    // Any JAR at all in the cache counts as a finished download; single files are not checked.
    if (getDownloadedJasperJars(jasperVersion).length != 0) {
      return true;
    }

    final File fileDir = getJasperDownloadDir(jasperVersion);
    final DownloadableFileService downloadService = DownloadableFileService.getInstance();
    // The known file sets come from the bundled /library/jasper.xml resource.
    DownloadableFileSetVersions<DownloadableFileSetDescription> versions = downloadService.createFileSetVersions(null, JasperValidationPreparationTask.class.getResource("/library/jasper.xml"));
    final DownloadableFileSetDescription fileSetDescription = findJasperJarsFileSet(versions, jasperVersion);
    if (fileSetDescription == null) {
      context.addMessage(CompilerMessageCategory.ERROR, WebBundle.message("cannot.find.jasper.validator.for.0", jasperVersion.getVersionString()), null, -1, -1);
      return false;
    }
    try {
      final List<Pair<File,DownloadableFileDescription>> list = downloadService.createDownloader(fileSetDescription).download(fileDir);
      // The download counts as failed if it returns no files or if the cache still holds no JAR
      // afterwards.
      if (list.isEmpty() || getDownloadedJasperJars(jasperVersion).length == 0) {
        context.addMessage(CompilerMessageCategory.ERROR, WebBundle.message("jasper.validator.jars.not.downloaded"), null, -1, -1);
        return false;
      }
    }
    catch (IOException e) {
      // An I/O error is logged at info level and shown as a compile error, and false makes execute
      // skip the class path.
      LOG.info(e);
      context.addMessage(CompilerMessageCategory.ERROR, WebBundle.message("failed.to.download.jasper.validator.jars.0", e.getMessage()), null, -1, -1);
      return false;
    }
    return true;
  }

  /**
   * Returns the first file set whose version string equals the Jasper version string exactly, or
   * null when none matches.
   */
  private static DownloadableFileSetDescription findJasperJarsFileSet(DownloadableFileSetVersions<DownloadableFileSetDescription> versions, final JasperVersion jasperVersion) {
    final List<DownloadableFileSetDescription> descriptions = versions.fetchVersions();
    for (DownloadableFileSetDescription description : descriptions) {
      if (description.getVersionString().equals(jasperVersion.getVersionString())) {
        return description;
      }
    }
    return null;
  }

  @NotNull
  private static JasperVersion getJasperVersion(final @NotNull Set<Module> modules, @NotNull final JavaSdkVersion projectSdkVersion) {
    if (ApplicationManager.getApplication().isUnitTestMode()) {
      return JasperVersion.V23JAVA8;
    }
    final JspVersion jspVersion = getJspVersion(modules);
    final boolean jasper23 = jspVersion != JspVersion.JSP_2_0 && projectSdkVersion.isAtLeast(JavaSdkVersion.JDK_1_5);
    if (!jasper23) {
      return JasperVersion.V20;
    }
    if (projectSdkVersion.isAtLeast(JavaSdkVersion.JDK_1_8)) {
      return JasperVersion.V23JAVA8;
    }
    if (jspVersion.betterThan(JspVersion.JSP_2_1) && projectSdkVersion.isAtLeast(JavaSdkVersion.JDK_1_7)) {
      return JasperVersion.V23JAVA7;
    }
    return JasperVersion.V21;
  }

  @NotNull
  private static JspVersion getJspVersion(Set<Module> modules) {
    JspVersion maxJspVersion = null;
    for (Module module : modules) {
      for (WebFacet webFacet : WebFacet.getInstances(module)) {
        final WebApp root = webFacet.getRoot();
        if (root != null) {
          final WebAppVersion version = root.getVersion().getValue();
          if (version != null) {
            JspVersion jspVersion = version.getJspVersion();
            if (maxJspVersion == null || jspVersion.betterThan(maxJspVersion)) {
              maxJspVersion = jspVersion;
            }
          }
        }
      }
    }
    return maxJspVersion != null ? maxJspVersion : JspVersion.MAX_VERSION;
  }
}
