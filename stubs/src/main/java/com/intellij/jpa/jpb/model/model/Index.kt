// Stand-in for JPA Buddy's index (or unique constraint) of a table.
package com.intellij.jpa.jpb.model.model

class Index(val name: String, val columns: Set<String>, val unique: Boolean, val constraint: Boolean)
