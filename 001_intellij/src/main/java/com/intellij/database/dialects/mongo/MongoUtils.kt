package com.intellij.database.dialects.mongo

object MongoUtils {
  /** Whether the URL names its servers through a DNS seed list (mongodb+srv://). */
  @JvmStatic
  fun isMongoDBSRV(url: String?): Boolean = url != null && url.trim().startsWith("mongodb+srv:", ignoreCase = true)
}
