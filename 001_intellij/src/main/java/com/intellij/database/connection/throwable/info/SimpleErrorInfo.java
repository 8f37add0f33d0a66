/*
 * Holds an error's message, cause and fixes as given at creation. create drops null fixes and
 * fills in a missing message from the throwable.
 */
package com.intellij.database.connection.throwable.info;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class SimpleErrorInfo implements ErrorInfo {
  private final String myMessage;
  private final Throwable myThrowable;
  private final List<Fix> myFixes;

  private SimpleErrorInfo(String message, Throwable throwable, List<Fix> fixes) {
    myMessage = message;
    myThrowable = throwable;
    myFixes = fixes;
  }

  /** An error with its message and the fixes given, those that are null left out. */
  public static SimpleErrorInfo create(String message, Throwable throwable, List<? extends Fix> fixes) {
    List<Fix> list = new ArrayList<>();
    for (Fix fix : fixes) if (fix != null) list.add(fix);
    // A null message falls back to the throwable's message ("null" when that message is null), or
    // to an empty string when there is no throwable.
    return new SimpleErrorInfo(Objects.requireNonNullElse(message, throwable == null ? "" : String.valueOf(throwable.getMessage())), throwable, list);
  }

  @Override public String getMessage() { return myMessage; }

  @Override public Throwable getOriginalThrowable() { return myThrowable; }

  @Override public List<Fix> getFixes() { return myFixes; }
}
