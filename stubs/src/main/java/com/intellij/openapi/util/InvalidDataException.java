// Stand-in for the IDE's exception for settings that cannot be read.
package com.intellij.openapi.util;

public class InvalidDataException extends Exception {
  public InvalidDataException() {
  }

  public InvalidDataException(String message) {
    super(message);
  }
}
