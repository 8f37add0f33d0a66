// Stand-in for the IDE's command line of a process to start: the executable with its parameters, working folder and environment.
package com.intellij.execution.configurations;

import com.intellij.execution.ExecutionException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GeneralCommandLine {
  private final List<String> myCommand = new ArrayList<>();
  private final Map<String, String> myEnvironment = new LinkedHashMap<>();
  private String myWorkDirectory;

  public GeneralCommandLine(String exePath) {
    myCommand.add(exePath);
  }

  public GeneralCommandLine withParameters(List<String> parameters) {
    myCommand.addAll(parameters);
    return this;
  }

  public GeneralCommandLine withWorkDirectory(String path) {
    myWorkDirectory = path;
    return this;
  }

  public Map<String, String> getEnvironment() {
    return myEnvironment;
  }

  /** Starts the process; what it writes to its error stream goes to the host's. */
  public Process createProcess() throws ExecutionException {
    ProcessBuilder builder = new ProcessBuilder(myCommand).redirectError(ProcessBuilder.Redirect.INHERIT);
    if (myWorkDirectory != null) builder.directory(new File(myWorkDirectory));
    builder.environment().putAll(myEnvironment);
    try {
      return builder.start();
    }
    catch (IOException e) {
      throw new ExecutionException(e.getMessage(), e);
    }
  }
}
