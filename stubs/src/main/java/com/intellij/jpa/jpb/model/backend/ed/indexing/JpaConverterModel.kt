// Stand-in for JPA Buddy's attribute converter model.
package com.intellij.jpa.jpb.model.backend.ed.indexing

class JpaConverterModel(val fqn: String, val dbTypeFqn: String)
