// Stand-in for the IDE's exception on access to a deleted virtual file.
package com.intellij.openapi.vfs;

public class InvalidVirtualFileAccessException extends RuntimeException {
  public InvalidVirtualFileAccessException(String message) {
    super(message);
  }
}
