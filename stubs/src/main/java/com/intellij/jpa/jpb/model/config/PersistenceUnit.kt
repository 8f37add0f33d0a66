// Stand-in for JPA Buddy's persistence unit settings.
package com.intellij.jpa.jpb.model.config

class PersistenceUnit(var name: String) {
  var defaultSearchScope: String? = null
  var defaultIncludeChangeLogFile: String? = null
}
