// Stand-in for the IDE's parameters of a Java process: JDK, VM and program parameters, environment, working folder.
package com.intellij.execution.configurations;

import com.intellij.openapi.projectRoots.Sdk;

import java.util.LinkedHashMap;
import java.util.Map;

public class SimpleJavaParameters {
  private final ParametersList myVmParameters = new ParametersList();
  private final ParametersList myProgramParameters = new ParametersList();
  private final Map<String, String> myEnv = new LinkedHashMap<>();
  private String myWorkingDirectory;

  public ParametersList getVMParametersList() { return myVmParameters; }

  public ParametersList getProgramParametersList() { return myProgramParameters; }

  public Map<String, String> getEnv() { return myEnv; }

  public void addEnv(String name, String value) { myEnv.put(name, value); }

  /** The host runs the process with its own JDK. */
  public Sdk getJdk() { return null; }

  public String getWorkingDirectory() { return myWorkingDirectory; }

  public void setWorkingDirectory(String path) { myWorkingDirectory = path; }
}
