// Stand-in for the IDE's virtual file manager: file:// URLs are found on the local disk.
package com.intellij.openapi.vfs;

import com.intellij.openapi.vfs.impl.HostVirtualFile;

import java.nio.file.Files;
import java.nio.file.Path;

public class VirtualFileManager {
  private static final VirtualFileManager INSTANCE = new VirtualFileManager();

  public static VirtualFileManager getInstance() {
    return INSTANCE;
  }

  public VirtualFile findFileByUrl(String url) {
    if (url == null) return null;
    int sep = url.indexOf("://");
    VirtualFileSystem fs = sep < 0 || url.startsWith("file://") ? null : getFileSystem(url.substring(0, sep));
    if (fs != null) return fs.findFileByPath(url.substring(sep + 3));
    if (!url.startsWith("file://")) return null;
    Path path = Path.of(VfsUtilCore.urlToPath(url));
    return Files.exists(path) ? new HostVirtualFile(path) : null;
  }

  /** The file system registered (extension point com.intellij.virtualFileSystem) for a protocol, or null. */
  public VirtualFileSystem getFileSystem(String protocol) {
    return com.intellij.openapi.extensions.ExtensionPointName.<VirtualFileSystem>create("com.intellij.virtualFileSystem")
      .findFirstSafe(fs -> protocol.equals(fs.getProtocol()));
  }
}
