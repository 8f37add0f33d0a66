package com.intellij.sql.dialects

import java.io.InputStream

object SqlDialectImplUtilCore {
  // a resource file beside the class
  @JvmStatic
  fun openDialectResource(contextClass: Class<*>, filePath: String): InputStream? = contextClass.getResourceAsStream(filePath)
}
