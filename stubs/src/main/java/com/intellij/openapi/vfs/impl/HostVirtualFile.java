// Stand-in for the IDE's local file system entry: a virtual file over a file on disk.
package com.intellij.openapi.vfs.impl;

import com.intellij.openapi.vfs.VirtualFile;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

/**
 * A file on disk, read anew on each call, where the IDE's local files change only on refresh.
 */
public class HostVirtualFile extends VirtualFile {
  private File myFile;

  public HostVirtualFile(Path path) {
    myFile = path.toAbsolutePath().normalize().toFile();
  }

  @Override
  public String getName() {
    return myFile.getName();
  }

  @Override
  public String getPath() {
    return myFile.getPath().replace(File.separatorChar, '/');
  }

  @Override
  public boolean isDirectory() {
    return myFile.isDirectory();
  }

  @Override
  public boolean isValid() {
    return myFile.exists();
  }

  @Override
  public VirtualFile getParent() {
    File parent = myFile.getParentFile();
    return parent == null ? null : new HostVirtualFile(parent.toPath());
  }

  @Override
  public VirtualFile[] getChildren() {
    File[] files = myFile.listFiles();
    if (files == null) return EMPTY_ARRAY;
    Arrays.sort(files);
    return Arrays.stream(files).map(f -> new HostVirtualFile(f.toPath())).toArray(VirtualFile[]::new);
  }

  /** Renames the file on disk; fails if a file of that name is there. */
  @Override
  public void rename(Object requestor, String newName) throws IOException {
    myFile = Files.move(myFile.toPath(), myFile.toPath().resolveSibling(newName)).toFile();
  }

  public File getIoFile() {
    return myFile;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof HostVirtualFile && ((HostVirtualFile)o).myFile.equals(myFile);
  }

  @Override
  public int hashCode() {
    return myFile.hashCode();
  }

  @Override
  public long getModificationStamp() {
    // A disk time here, not the IDE's edit counter.
    return myFile.lastModified();
  }
}
