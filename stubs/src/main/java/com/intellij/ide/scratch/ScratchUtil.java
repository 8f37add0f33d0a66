// Stand-in for the IDE's scratch file check: a file under the scratch root.
package com.intellij.ide.scratch;

import com.intellij.openapi.vfs.VirtualFile;

public class ScratchUtil {
  public static boolean isScratch(VirtualFile file) {
    if (file == null) return false;
    String root = ScratchFileService.getInstance().getRootPath(ScratchRootType.getInstance());
    return file.getPath().startsWith(root + "/");
  }
}
