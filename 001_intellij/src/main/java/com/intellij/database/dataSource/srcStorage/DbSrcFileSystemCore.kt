package com.intellij.database.dataSource.srcStorage

/** The kinds of files of the database source storage, each under its own root: dbsrc://<kind>/<path>. */
object DbSrcFileSystemCore {
  enum class ItemType(val dir: String) {
    /** The source the user edits. */
    SRC("src"),
    /** The source as the database has it. */
    ORIG("orig"),
    /** The source that the user's edits started from. */
    USER_BASE("base");

    fun `is`(url: String): Boolean = url.startsWith("${DbSrcFileSystem.PROTOCOL}://$dir/")
  }
}
