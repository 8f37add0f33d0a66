/*
 * Builds the launch setup for a separate JVM that runs a remote JDBC server for one data source.
 * collectClassPath assembles the utility, console and helper jars, plus the driver jars unless
 * class-path isolation is on. When isolation is on, tuneParams passes the driver jars through a
 * jdbc.classpath property instead. tuneParams also fills in VM options, native library paths, the
 * working directory and the driver class argument before registered tuners run. Driver packs
 * shipped as zip files are unpacked into per-file URLs by expandPackUrls.
 */
package com.intellij.database.console;

import com.intellij.database.DatabaseBundle;
import com.intellij.database.util.DbmsExtension;
import com.intellij.database.dataSource.DatabaseDriver;
import com.intellij.database.dataSource.DatabaseDriverImpl;
import com.intellij.database.dataSource.DatabaseDriverUtils;
import com.intellij.database.dataSource.DbOptionProvider;
import com.intellij.database.dataSource.IsolateClassPathOptionProvider;
import com.intellij.database.dataSource.LocalDataSource;
import com.intellij.database.dataSource.artifacts.DatabaseArtifactList;
import com.intellij.database.dataSource.artifacts.DatabaseArtifactLoader;
import com.intellij.database.remote.jdbc.helpers.JdbcHelper;
import com.intellij.database.remote.jdbc.helpers.JdbcNativeUtil;
import com.intellij.database.run.ConsoleRunConfiguration;
import com.intellij.database.run.ConsoleRunContextParametersTuner;
import com.intellij.database.util.DbImplUtilCore;
import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.ParametersList;
import com.intellij.execution.configurations.ParamsGroup;
import com.intellij.execution.configurations.SimpleJavaParameters;
import com.intellij.execution.rmi.RemoteObject;
import com.intellij.ide.macro.Macro;
import com.intellij.ide.macro.MacroManager;
import com.intellij.idea.AppMode;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.impl.SimpleDataContext;
import com.intellij.openapi.application.PathManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.projectRoots.SimpleJavaSdkType;
import com.intellij.openapi.util.Bitness;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.util.text.StringUtilRt;
import com.intellij.openapi.vfs.StandardFileSystems;
import com.intellij.util.EnvironmentUtil;
import com.intellij.util.ObjectUtils;
import com.intellij.util.PathUtil;
import com.intellij.util.PathsList;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.containers.JBIterable;
import com.intellij.util.ui.classpath.SimpleClasspathElement;
import com.intellij.util.ui.classpath.SingleRootClasspathElement;

import it.unimi.dsi.fastutil.Hash;

import java.io.File;
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.jps.model.java.JdkVersionDetector;

public final class JdbcConsoleRunContext implements ConsoleRunConfiguration.RunContext {
  private static final Logger LOG = Logger.getInstance(JdbcConsoleRunContext.class);
  /**
   * Driver class-path entries ending in these suffixes are left off the class path, since they are
   * documentation or metadata files rather than classes.
   */
  private static final Collection<String> IGNORED_SUFFIXES = Arrays.asList(".txt", ".me", ".info", ".pom", ".xml");

  public static final String MAIN_CLASS = "com.intellij.database.remote.RemoteJdbcServer";
  private static final String ZONE_PROPERTY = "user.timezone";
  private static final String LIBRARY_PATH = "java.library.path";

  private final LocalDataSource myDataSource;

  JdbcConsoleRunContext(LocalDataSource dataSource) {myDataSource = dataSource;}

  /**
   * Adds the jars holding StringUtilRt and fastutil's Hash.Strategy, which the remote process
   * needs; Groovy is added only on request and is skipped if its class is not found.
   */
  public static void addUtilJars(@NotNull PathsList cp, boolean addGroovy) {
    cp.add(PathUtil.getJarPathForClass(StringUtilRt.class));
    cp.add(PathUtil.getJarPathForClass(Hash.Strategy.class));

    if (addGroovy) {
      addClassJar(cp, JdbcConsoleRunContext.class, "groovy.lang.GroovyShell");
    }
  }

  /**
   * Each entry is located by the class file it must contain, so a class that cannot be found adds
   * nothing rather than failing.
   */
  public static void addJdbcConsoleJars(PathsList cp) {
    addClassJar(cp, JdbcConsoleRunContext.class, MAIN_CLASS);
    addClassJar(cp, JdbcNativeUtil.class, "com.intellij.database.remote.jdba.jdbc.JdbcIntermediateFederatedProvider");
    addClassJar(cp, JdbcNativeUtil.class, "com.intellij.database.remote.jdbc.LobInfo");
    addClassJar(cp, JdbcNativeUtil.class, "com.intellij.desktop.DesktopActionsUtils");
    addClassJar(cp, JdbcNativeUtil.class, "com.jetbrains.JBR");
    addJdbcHelpersJars(cp);
  }

  /**
   * Adds one jar per registered JDBC helper extension, taken from the location of that helper's
   * implementation class.
   */
  public static void addJdbcHelpersJars(PathsList cp) {
    for (DbmsExtension.Bean<JdbcHelper> bean : DbImplUtilCore.JDBC_HELPER_EP.allExtensions()) {
      cp.add(PathUtil.getJarPathForClass(bean.getInstance().getClass()));
    }
  }

  /**
   * Finds the root, a jar or directory, that serves the class file through the context class, e.g.
   * "a.b.C" is looked up as "/a/b/C.class", and adds its absolute path; a class that is not found
   * is skipped silently.
   */
  public static void addClassJar(@NotNull PathsList cp, @NotNull Class<?> context, @NotNull String className) {
    String resourceRoot = PathManager.getResourceRoot(context, "/" + className.replace('.', '/') + ".class");
    if (resourceRoot == null) {
      return;
    }
    cp.add(new File(resourceRoot).getAbsoluteFile().getAbsolutePath());
  }

  public LocalDataSource getDataSource() {
    return myDataSource;
  }

  @Override
  public String getMainClassName() {
    return MAIN_CLASS;
  }

  @Override
  public void collectClassPath(PathsList cp) {
    addUtilJars(cp, true);
    addJdbcConsoleJars(cp);
    // Driver jars go straight onto the process class path only when isolation is off; otherwise
    // tuneParams hands them over separately through the jdbc.classpath property.
    if (!shouldIsolateClassPath(myDataSource)) {
      addIsolatedClassPath(cp, myDataSource);
    }
  }

  private static void addIsolatedClassPath(PathsList cp, LocalDataSource dataSource) {
    addClassJar(cp, JdbcNativeUtil.class, "com.intellij.database.remote.jdbc.SqliteShim");
    addJdbcDrivers(cp, dataSource);
  }

  public static void addJdbcDrivers(PathsList cp, LocalDataSource dataSource) {
    // Suffix matching follows the local file system, so on a case-insensitive system "README.TXT"
    // is dropped as well as "readme.txt".
    boolean sensitive = StandardFileSystems.local().isCaseSensitive();
    for (String url : expandPackUrls(dataSource.getClasspathElements())) {
      String path = PathUtil.toPresentableUrl(url);
      if (!IGNORED_SUFFIXES.stream().anyMatch(suffix -> sensitive ? path.endsWith(suffix) : StringUtil.endsWithIgnoreCase(path, suffix))) {
        cp.add(path);
      }
    }
  }

  @Override
  @Nullable
  public Sdk getSdk() {
    DatabaseDriver driver = myDataSource.getDatabaseDriver();
    // A driver without a configured JRE path yields a null SDK; the cast assumes every driver here
    // is a DatabaseDriverImpl.
    String path = driver == null ? null : ((DatabaseDriverImpl)driver).getJrePath();
    return path == null ? null : new SimpleJavaSdkType().createJdk("tmp-custom", path);
  }

  @Override
  public void tuneParams(@NotNull Project project, @NotNull SimpleJavaParameters params) throws ExecutionException {
    // Fails before any parameter is touched, because the driver class is the one required program
    // argument of the server.
    String driverClass = myDataSource.getDriverClass();
    if (StringUtil.isEmpty(driverClass)) {
      throw new ExecutionException(DatabaseBundle.message("dialog.message.no.driver.class.for", myDataSource.getName()));
    }

    ParametersList vmParams = params.getVMParametersList();
    // An explicit user.timezone from the user wins; otherwise the server runs in UTC.
    if (!vmParams.hasProperty(ZONE_PROPERTY)) {
      vmParams.addProperty(ZONE_PROPERTY, "UTC");
    }
    // The bitness of the chosen JDK picks which native library variant of the driver is added.
    Bitness bitness = detectBitness(params);
    List<Path> nativePaths = getNativeLibrariesPaths(bitness);
    setNativePaths(params, nativePaths);
    // Copies the IDE's own heap limits only when the data source sets none.
    setDefaultMemoryOption(vmParams, "-Xmx");
    setDefaultMemoryOption(vmParams, "-Xms");
    if (shouldRunHeadless()) {
      vmParams.addProperty("java.awt.headless", "true");
    }
    if (shouldIsolateClassPath(myDataSource)) {
      PathsList cp = getIsolatedClassPath(myDataSource);
      // The class path goes through a temporary file; if it cannot be written, the whole path
      // string is passed inline as the property value.
      try {
        File classpathFile = createJdbcClassPathFile(cp);
        vmParams.addProperty("jdbc.classpath", classpathFile.getAbsolutePath());
      }
      catch (IOException e) {
        LOG.warn(e);
        vmParams.addProperty("jdbc.classpath", cp.getPathsString());
      }
    }
    addIllegalAccessOptions(vmParams);
    params.getProgramParametersList().add(driverClass);

    String dir = myDataSource.getWorkingDir();
    // An empty working directory means the project base path for a project data source and no
    // directory at all for a global one; a null value (unset) also leaves the directory unchanged.
    if ("".equals(dir)) dir = myDataSource.isGlobal() ? null : project.getBasePath();
    if (dir != null) params.setWorkingDirectory(expand(project, dir));

    // Extension tuners run last, so they see and can change everything set above.
    for (ConsoleRunContextParametersTuner parametersTuner : PARAMETERS_TUNERS.getExtensions()) {
      parametersTuner.tuneParams(project, myDataSource, params);
    }
  }

  public static PathsList getIsolatedClassPath(LocalDataSource dataSource) {
    PathsList cp = new PathsList();
    addIsolatedClassPath(cp, dataSource);
    return cp;
  }

  @NotNull
  private static File createJdbcClassPathFile(PathsList cp) throws IOException {
    File classpathFile = FileUtil.createTempFile("RemoteDriver", ".classpath.txt", true);
    FileUtil.writeToFile(classpathFile, cp.getPathsString());
    return classpathFile;
  }

  /**
   * Forwards the IDE's JNA boot library path and, only then, forces JNA to load from that path and
   * ignore system and class-path copies.
   */
  public static void passJnaPath(ParametersList vmParams) {
    String jnaBootLibraryPath = System.getProperty("jna.boot.library.path");
    if (jnaBootLibraryPath != null) {
      vmParams.addProperty("jna.boot.library.path", jnaBootLibraryPath);
      vmParams.addProperty("jna.nosys", "true");
      vmParams.addProperty("jna.noclasspath", "true");
    }
  }

  /**
   * True when the data source's VM options name none of the three JNA properties, so forwarding
   * the IDE's values cannot clash with the user's; null options count as none.
   */
  public static boolean shouldPassJnaPath(@NotNull LocalDataSource dataSource) {
    String options = dataSource.getVmOptions();
    return options == null ||
           !(options.contains("-Djna.boot.library.path") || options.contains("-Djna.nosys") || options.contains("-Djna.noclasspath"));
  }

  /**
   * Isolation never applies in-process, and otherwise only when the option is exactly TRUE; a
   * missing option means no isolation.
   */
  public static boolean shouldIsolateClassPath(@NotNull LocalDataSource dataSource) {
    return !RemoteObject.IN_PROCESS &&
           Boolean.TRUE.equals(DbOptionProvider.getOptionValue(dataSource, IsolateClassPathOptionProvider.class));
  }

  private static boolean shouldRunHeadless() {
    return AppMode.isHeadless() || AppMode.isRemoteDevHost();
  }

  /**
   * The opens are added only when the parameter list already has an "exports" group; without it,
   * nothing is added.
   */
  private static void addIllegalAccessOptions(@NotNull ParametersList params) {
    ParamsGroup group = params.getParamsGroup("exports");
    if (group != null) {
      group.addParameter("--add-opens=jdk.unsupported/sun.misc=ALL-UNNAMED");
      group.addParameter("--add-opens=java.base/java.nio=ALL-UNNAMED");
      group.addParameter("--add-opens=java.base/java.util=ALL-UNNAMED");
    }
  }

  /**
   * Expands IDE macros in the path; if expansion is cancelled or yields null, the original text is
   * returned unchanged.
   */
  public static String expand(@NotNull Project project, String dir) {
    if (dir == null) return null;
    DataContext context = SimpleDataContext.getProjectContext(project);
    String expanded = null;
    try {
      expanded = MacroManager.getInstance().expandSilentMacros(dir, true, context);
    }
    catch (Macro.ExecutionCancelledException ignored) {}
    return ObjectUtils.notNull(expanded, dir);
  }

  /**
   * Prefix match on the option: with the IDE started with "-Xmx2048m" and no "-Xmx" given here,
   * "-Xmx2048m" is added; if either side already has or lacks it, nothing else happens.
   */
  private static void setDefaultMemoryOption(ParametersList vmParams, String option) {
    String value = ContainerUtil.find(vmParams.getParameters(), p -> p.startsWith(option));
    if (value != null) return;
    String current = ContainerUtil.find(ManagementFactory.getRuntimeMXBean().getInputArguments(), p -> p.startsWith(option));
    if (current == null) return;
    vmParams.add(current);
  }

  /**
   * Appends the driver's native directories both to java.library.path and to the platform's loader
   * search variable, keeping earlier values in front.
   */
  public void setNativePaths(@NotNull SimpleJavaParameters params, List<Path> nativePaths) {
    if (nativePaths.isEmpty()) return;

    ParametersList vmParams = params.getVMParametersList();
    String existing = StringUtil.nullize(vmParams.getPropertyValue(LIBRARY_PATH));
    String path = StringUtil.join(JBIterable.from(nativePaths).map(Path::toAbsolutePath), File.pathSeparator);
    vmParams.addProperty(LIBRARY_PATH, existing == null ? path : existing + File.pathSeparator + path);

    // Mac uses DYLD_FALLBACK_LIBRARY_PATH, other Unix systems LD_LIBRARY_PATH, Windows PATH; any
    // other system gets only the Java property.
    String ldPath = SystemInfo.isMac ? "DYLD_FALLBACK_LIBRARY_PATH" : SystemInfo.isUnix ? "LD_LIBRARY_PATH" : SystemInfo.isWindows ? "PATH" : null;
    if (ldPath != null) {
      // A value already set for the child process takes precedence over the IDE's environment;
      // e.g. prev "/usr/lib" with path "/drv/lib" gives "/usr/lib:/drv/lib" on Unix.
      String prev = StringUtil.nullize(params.getEnv().get(ldPath));
      if (prev == null) {
        prev = StringUtil.nullize(EnvironmentUtil.getEnvironmentMap().get(ldPath));
      }
      String newPath = prev == null ? path : prev + File.pathSeparator + path;
      LOG.info("Extending " + ldPath + " " + prev + "\nto " + newPath);
      params.addEnv(ldPath, newPath);
    }
  }

  @NotNull
  private List<Path> getNativeLibrariesPaths(Bitness bitness) {
    DatabaseDriver driver = myDataSource.getDatabaseDriver();
    // A data source without a driver has no native libraries to add.
    if (driver == null) return Collections.emptyList();
    DatabaseArtifactList.Item.Arch arch;
    switch (bitness) {
      case x32:
        arch = DatabaseArtifactList.Item.Arch.X86;
        break;
      case x64:
        arch = DatabaseArtifactList.Item.Arch.X86_64;
        break;
      default:
        // Only 32-bit and 64-bit x86 are mapped; any other bitness value throws.
        throw new IncompatibleClassChangeError();
    }

    return DatabaseDriverUtils.getNativeLibrariesPaths(driver, arch);
  }

  private static boolean isZip(String url) {
    return StringUtil.endsWithIgnoreCase(url, ".zip");
  }

  @NotNull
  private static Bitness detectBitness(@NotNull SimpleJavaParameters params) {
    Sdk jdk = params.getJdk();
    if (jdk != null) {
      String homePath = jdk.getHomePath();
      if (homePath != null) {
        JdkVersionDetector.JdkVersionInfo info = JdkVersionDetector.getInstance().detectJdkVersionInfo(homePath);
        if (info != null && info.arch.width == 32) {
          return Bitness.x32;
        }
      }
    }
    return Bitness.x64;
  }

  @NotNull
  public static JBIterable<SimpleClasspathElement> expandPacks(@NotNull List<SimpleClasspathElement> items) {
    return expandPackUrls(items).map(url -> new SingleRootClasspathElement(url));
  }

  @NotNull
  public static JBIterable<String> expandPackUrls(@NotNull List<SimpleClasspathElement> items) {
    DatabaseArtifactLoader loader = DatabaseArtifactLoader.getInstance();
    return JBIterable.from(items).flatten(item -> {
      List<String> urls = item.getClassesRootUrls();
      // Items without any zip URL pass through unchanged, skipping the copy below.
      if (urls.stream().noneMatch(url -> isZip(url))) return item.getClassesRootUrls();

      List<String> unzipped = new ArrayList<>();
      for (String url : urls) {
        if (!isZip(url)) {
          unzipped.add(url);
          continue;
        }
        File dir = loader.unpackZipIfNeeded(new File(StringUtil.trimStart(url, "file://")));
        for (File file : FileUtil.fileTraverser((dir)).filter(File::isFile).traverse()) {
          unzipped.add("file://" + file.getAbsolutePath());
        }
      }
      return unzipped;
    });
  }
}
