package com.intellij.database.dataSource

import com.intellij.database.dataSource.artifacts.DatabaseArtifactList.Item.Arch
import java.nio.file.Path

object DatabaseDriverUtils {
  /** The driver's native libraries for an architecture, with those for any; for ANY, all of them. */
  @JvmStatic
  fun getNativeLibrariesPaths(driver: DatabaseDriver, arch: Arch): List<Path> =
    driver.nativeLibraries.filterKeys { arch == Arch.ANY || it == arch || it == Arch.ANY }.values.flatten()
}
