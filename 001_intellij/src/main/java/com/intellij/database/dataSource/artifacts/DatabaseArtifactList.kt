package com.intellij.database.dataSource.artifacts

import com.intellij.database.util.Version

/** The artifacts (drivers, runtimes) that can be downloaded, with their versions and channels. */
class DatabaseArtifactList(val versions: List<ArtifactVersion>) {
  class Item {
    enum class Arch { ANY, X86, X86_64, ARM64 }
  }

  data class ArtifactVersion(val artifactId: String, val version: Version, val channel: String?)

  /** The newest version of the artifact that matches the version and the channel asked for (and the filter). */
  fun resolveVersion(artifactId: String, version: Version?, channelId: String?, filter: ((ArtifactVersion) -> Boolean)?): ArtifactVersion? =
    versions.filter { it.artifactId == artifactId && (version == null || it.version == version) && (channelId == null || it.channel == channelId) }
      .filter { filter == null || filter(it) }
      .maxByOrNull { it.version }
}
