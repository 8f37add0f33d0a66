// Stand-in for the IDE's exception for settings that cannot be written.
package com.intellij.openapi.util;

public class WriteExternalException extends RuntimeException {
  public WriteExternalException() {
  }

  public WriteExternalException(String message) {
    super(message);
  }
}
