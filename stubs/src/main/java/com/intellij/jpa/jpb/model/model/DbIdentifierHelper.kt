// Stand-in for JPA Buddy's database identifier comparison.
package com.intellij.jpa.jpb.model.model

object DbIdentifierHelper {
  @JvmStatic
  fun compareIdentifier(first: String?, second: String?): Boolean =
    first != null && second != null && first.trim('"', '`').equals(second.trim('"', '`'), ignoreCase = true)
}
