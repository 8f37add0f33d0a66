/*
 * Extracts a zip archive into a folder named after it, beside it, and reuses that folder on later
 * calls; one shared instance serves everyone.
 */
package com.intellij.database.dataSource.artifacts

import java.io.File
import java.util.zip.ZipFile

/** Unpacks driver packs (zip files) next to them, once. */
class DatabaseArtifactLoader {
  fun unpackZipIfNeeded(zip: File): File {
    // For /drivers/pg.zip the folder is /drivers/pg.
    val dir = File(zip.parentFile, zip.nameWithoutExtension)
    // Any existing folder is returned as is, without reading the zip.
    if (dir.isDirectory) return dir
    ZipFile(zip).use { file ->
      for (entry in file.entries()) {
        val target = File(dir, entry.name).canonicalFile
        // Entries whose canonical path falls outside the folder, such as ../x, are skipped.
        if (!target.toPath().startsWith(dir.canonicalFile.toPath())) continue
        if (entry.isDirectory) target.mkdirs()
        else {
          target.parentFile.mkdirs()
          file.getInputStream(entry).use { input -> target.outputStream().use { input.copyTo(it) } }
        }
      }
    }
    return dir
  }

  companion object {
    private val instance = DatabaseArtifactLoader()

    @JvmStatic
    fun getInstance(): DatabaseArtifactLoader = instance
  }
}
