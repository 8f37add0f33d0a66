// Stand-in for JPA Buddy's properties of an unknown database.
package com.intellij.jpa.jpb.model.core.model.dbprop

class UnknownDbProperties : DbProperties()
