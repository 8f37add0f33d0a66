// Stand-in for the IDE's parameters of a Java process: JDK, main class, class path, VM and program parameters, environment, working folder.
package com.intellij.execution.configurations;

import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.util.PathsList;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SimpleJavaParameters {
  private final ParametersList myVmParameters = new ParametersList();
  private final ParametersList myProgramParameters = new ParametersList();
  private final Map<String, String> myEnv = new LinkedHashMap<>();
  private final PathsList myClassPath = new PathsList();
  private String myWorkingDirectory;
  private String myMainClass;
  private Sdk myJdk;

  public ParametersList getVMParametersList() { return myVmParameters; }

  public ParametersList getProgramParametersList() { return myProgramParameters; }

  public Map<String, String> getEnv() { return myEnv; }

  public void addEnv(String name, String value) { myEnv.put(name, value); }

  /** The JDK to run with; none: the host's own. */
  public Sdk getJdk() { return myJdk; }

  public void setJdk(Sdk jdk) { myJdk = jdk; }

  public String getMainClass() { return myMainClass; }

  public void setMainClass(String mainClass) { myMainClass = mainClass; }

  public PathsList getClassPath() { return myClassPath; }

  public String getWorkingDirectory() { return myWorkingDirectory; }

  public void setWorkingDirectory(String path) { myWorkingDirectory = path; }

  /** The command line that runs the main class with the JDK's java. */
  public GeneralCommandLine toCommandLine() {
    String home = myJdk != null && myJdk.getHomePath() != null ? myJdk.getHomePath() : System.getProperty("java.home");
    List<String> parameters = new ArrayList<>(myVmParameters.getParameters());
    parameters.addAll(List.of("-cp", myClassPath.getPathsString(), myMainClass));
    parameters.addAll(myProgramParameters.getParameters());
    GeneralCommandLine commandLine = new GeneralCommandLine(new File(home, "bin/java").getPath()).withParameters(parameters).withWorkDirectory(myWorkingDirectory);
    commandLine.getEnvironment().putAll(myEnv);
    return commandLine;
  }
}
