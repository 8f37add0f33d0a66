// Stand-in for the IDE's NIO file helpers.
package com.intellij.openapi.util.io;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

public final class NioFiles {
  public static void deleteRecursively(Path path) throws IOException {
    if (!Files.exists(path)) return;
    List<Path> paths;
    try (Stream<Path> walk = Files.walk(path)) {
      paths = walk.sorted(Comparator.reverseOrder()).toList();
    }
    for (Path p : paths) Files.delete(p);
  }
}
