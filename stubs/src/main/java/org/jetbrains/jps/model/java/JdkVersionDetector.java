// Stand-in for the IDE's JDK version detector: reads the OS_ARCH of the JDK's release file.
package org.jetbrains.jps.model.java;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

public final class JdkVersionDetector {
  private static final JdkVersionDetector INSTANCE = new JdkVersionDetector();

  public static JdkVersionDetector getInstance() { return INSTANCE; }

  public enum Arch {
    X86(32), X86_64(64);
    public final int width;

    Arch(int width) { this.width = width; }
  }

  public static final class JdkVersionInfo {
    public final Arch arch;

    public JdkVersionInfo(Arch arch) { this.arch = arch; }
  }

  public JdkVersionInfo detectJdkVersionInfo(String homePath) {
    try {
      for (String line : Files.readAllLines(Path.of(homePath, "release"))) {
        if (line.startsWith("OS_ARCH=")) {
          String arch = line.substring(8).replace("\"", "");
          return new JdkVersionInfo(arch.equals("x86") || arch.equals("i386") ? Arch.X86 : Arch.X86_64);
        }
      }
    }
    catch (IOException ignored) {
    }
    // A missing release file or OS_ARCH line gives null in this stub, where the IDE also tries
    // running the JDK's java binary.
    return null;
  }
}
