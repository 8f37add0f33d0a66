// Stand-in for the IDE's scratch file service: scratches live in <idea.config.path or tmp>/scratches.
package com.intellij.ide.scratch;

import java.io.File;

public class ScratchFileService {
  private static final ScratchFileService INSTANCE = new ScratchFileService();

  public static ScratchFileService getInstance() {
    return INSTANCE;
  }

  public String getRootPath(ScratchRootType rootType) {
    String config = System.getProperty("idea.config.path", System.getProperty("java.io.tmpdir"));
    return new File(config, "scratches").getAbsolutePath().replace(File.separatorChar, '/');
  }
}
