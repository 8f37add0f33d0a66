/*
 * Pairs a directory URL with the relative path it is deployed at. getFile resolves the URL on
 * every call and returns null when no file is found. toString shows "url -> path", and dispose
 * does nothing.
 */
package com.intellij.javaee.web;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;

// A directory of the module deployed at a path of the web application.
public class WebRoot implements Disposable {
  private final String myDirectoryUrl;
  private final String myRelativePath;

  public WebRoot(String directoryUrl, String relativePath) {
    myDirectoryUrl = directoryUrl;
    myRelativePath = relativePath;
  }

  public String getDirectoryUrl() {
    return myDirectoryUrl;
  }

  public String getRelativePath() {
    return myRelativePath;
  }

  public VirtualFile getFile() {
    return VirtualFileManager.getInstance().findFileByUrl(myDirectoryUrl);
  }

  @Override
  public void dispose() {
  }

  @Override
  public String toString() {
    return myDirectoryUrl + " -> " + myRelativePath;
  }
}
