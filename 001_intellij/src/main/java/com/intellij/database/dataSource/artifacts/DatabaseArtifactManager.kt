package com.intellij.database.dataSource.artifacts

/** The known artifacts; none are downloaded here, so the list holds what was added to it. */
object DatabaseArtifactManager {
  @Volatile
  private var artifacts = DatabaseArtifactList(emptyList())

  @JvmStatic
  fun getArtifacts(): DatabaseArtifactList = artifacts

  @JvmStatic
  fun setArtifacts(list: DatabaseArtifactList) {
    artifacts = list
  }
}
