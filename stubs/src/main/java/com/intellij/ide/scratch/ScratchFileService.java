// Stand-in for the IDE's scratch file service: the files of a root type live in <idea.config.path or tmp>/<its id>,
// those of a console root type in <idea.config.path or tmp>/consoles/<its id>.
package com.intellij.ide.scratch;

import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;

public class ScratchFileService {
  private static final ScratchFileService INSTANCE = new ScratchFileService();

  public static ScratchFileService getInstance() {
    return INSTANCE;
  }

  public enum Option { existing_only, create_if_missing }

  public String getRootPath(RootType rootType) {
    String config = System.getProperty("idea.config.path", System.getProperty("java.io.tmpdir"));
    String folder = rootType instanceof com.intellij.execution.console.ConsoleRootType ? "consoles/" + rootType.getId() : rootType.getId();
    return new File(config, folder).getAbsolutePath().replace(File.separatorChar, '/');
  }

  /** The file at a path under the root type's folder, or null; created with its folders when missing if the option says so. */
  public VirtualFile findFile(RootType rootType, String pathName, Option option) {
    File file = new File(getRootPath(rootType), pathName);
    if (!file.exists() && option == Option.create_if_missing) {
      try {
        Files.createDirectories(file.toPath().getParent());
        Files.createFile(file.toPath());
      }
      catch (IOException e) {
        throw new UncheckedIOException(e);
      }
    }
    return LocalFileSystem.getInstance().findFileByIoFile(file);
  }
}
