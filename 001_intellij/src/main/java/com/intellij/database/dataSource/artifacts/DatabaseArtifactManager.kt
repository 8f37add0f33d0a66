package com.intellij.database.dataSource.artifacts

/** The known artifacts; none are downloaded here, so the list is empty. */
object DatabaseArtifactManager {
  private val artifacts = DatabaseArtifactList(emptyList())

  @JvmStatic
  fun getArtifacts(): DatabaseArtifactList = artifacts
}
