// Stand-in for the IDE's factory of deployment descriptor files: a new file holds its version's template text.
package com.intellij.util.descriptors;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.impl.HostVirtualFile;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

public class ConfigFileFactory {
  private static final ConfigFileFactory INSTANCE = new ConfigFileFactory();

  public static ConfigFileFactory getInstance() {
    return INSTANCE;
  }

  public VirtualFile createFile(Project project, String url, ConfigFileVersion version, boolean forceNew) {
    try {
      Path path = Path.of(VfsUtilCore.urlToPath(url));
      if (forceNew || !Files.exists(path)) {
        Files.createDirectories(path.getParent());
        Files.writeString(path, version.getTemplateText());
      }
      return new HostVirtualFile(path);
    }
    catch (IOException e) {
      return null;
    }
  }
}
