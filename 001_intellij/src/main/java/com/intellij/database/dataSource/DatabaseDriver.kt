package com.intellij.database.dataSource

import com.intellij.database.dataSource.artifacts.DatabaseArtifactList
import com.intellij.database.dataSource.url.template.UrlTemplateParser
import com.intellij.database.util.Version
import com.intellij.util.ui.classpath.SimpleClasspathElement
import java.nio.file.Path

open class DatabaseDriver(val id: String, private val urlParsers: List<UrlTemplateParser>) {
  fun getJDBCUrlParsers() = urlParsers

  /** The driver's files, the main one first. */
  var artifacts: List<ArtifactRef> = emptyList()

  class ArtifactRef(val id: String, val artifactVersion: Version)
  /** The driver class that the remote process loads. */
  var driverClass: String? = null

  /** The driver's jars. */
  var classpathElements: List<SimpleClasspathElement> = emptyList()

  /** The folders or files of the driver's native libraries, per architecture. */
  var nativeLibraries: Map<DatabaseArtifactList.Item.Arch, List<Path>> = emptyMap()
}
