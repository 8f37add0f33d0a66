// Stand-in for JPA Buddy's ordered section of a structure tree.
package com.intellij.jpa.jpb.model.ui.structure

interface OrderSection {
  fun getOrder(): Int
}
