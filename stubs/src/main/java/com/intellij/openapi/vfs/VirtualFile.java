// Stand-in for the IDE's virtual file.
package com.intellij.openapi.vfs;

import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.FileTypeManager;
import com.intellij.openapi.util.UserDataHolderBase;

/**
 * By default a file here is always valid and refuses every rename, unlike the IDE.
 */
public abstract class VirtualFile extends UserDataHolderBase {
  public static final VirtualFile[] EMPTY_ARRAY = new VirtualFile[0];

  public abstract String getName();

  public abstract String getPath();

  public abstract boolean isDirectory();

  public abstract VirtualFile getParent();

  public VirtualFile[] getChildren() {
    return EMPTY_ARRAY;
  }

  public String getUrl() {
    return VfsUtilCore.pathToUrl(getPath());
  }

  public boolean isValid() {
    return true;
  }

  public String getExtension() {
    String name = getName();
    int dot = name.lastIndexOf('.');
    return dot < 0 ? null : name.substring(dot + 1);
  }

  public FileType getFileType() {
    return FileTypeManager.getInstance().getFileTypeByFileName(getName());
  }

  public VirtualFile findChild(String name) {
    for (VirtualFile child : getChildren()) {
      if (child.getName().equals(name)) return child;
    }
    return null;
  }

  public VirtualFile findFileByRelativePath(String relPath) {
    VirtualFile file = this;
    for (String part : relPath.split("/")) {
      if (part.isEmpty() || part.equals(".")) continue;
      file = part.equals("..") ? file.getParent() : file.findChild(part);
      if (file == null) return null;
    }
    return file;
  }

  @Override
  public String toString() {
    return getUrl();
  }

  public VirtualFileSystem getFileSystem() {
    return LocalFileSystem.getInstance();
  }

  public void rename(Object requestor, String newName) throws java.io.IOException {
    throw new java.io.IOException("cannot rename " + this);
  }

  /** Changes whenever the file's content does. */
  public long getModificationStamp() {
    // Stays 0 here unless overridden, while the IDE's stamp changes with each edit.
    return 0;
  }
}
