package com.intellij.database.model.serialization

/** Reads a data source's stored model: how it went (fast path tried and taken, old format migrated). */
class ModelImporter {
  var triedLoadFast: Boolean = false
  var loadedFast: Boolean = false
  var wasMigrated: Boolean = false
}
