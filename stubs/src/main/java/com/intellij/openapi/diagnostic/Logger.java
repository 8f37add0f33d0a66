// Stand-in for the IDE's logger: writes to standard error.
package com.intellij.openapi.diagnostic;

public class Logger {
  private final String myName;

  protected Logger(String name) {
    myName = name;
  }

  public static Logger getInstance(Class<?> cl) {
    return new Logger(cl.getName());
  }

  public static Logger getInstance(String category) {
    return new Logger(category);
  }

  public boolean isDebugEnabled() {
    return false;
  }

  /**
   * Dropped, unlike IntelliJ, where debug logging can be enabled per category.
   */
  public void debug(String message) {
  }

  public void debug(String message, Throwable t) {
  }

  public void info(String message) {
    System.err.println("INFO " + myName + ": " + message);
  }

  public void info(Throwable t) {
    info(String.valueOf(t));
  }

  public void info(String message, Throwable t) {
    info(message + ": " + t);
  }

  public void warn(String message) {
    System.err.println("WARN " + myName + ": " + message);
  }

  public void warn(Throwable t) {
    warn(String.valueOf(t));
  }

  public void warn(String message, Throwable t) {
    warn(message + ": " + t);
  }

  /**
   * Only prints, while IntelliJ also reports the error in the IDE.
   */
  public void error(String message) {
    System.err.println("ERROR " + myName + ": " + message);
  }

  public void error(Throwable t) {
    error(String.valueOf(t));
  }

  public void error(String message, Throwable t) {
    error(message + ": " + t);
  }

  public boolean assertTrue(boolean value) {
    return assertTrue(value, "Assertion failed");
  }

  public boolean assertTrue(boolean value, Object message) {
    if (!value) error(String.valueOf(message));
    return value;
  }
}
