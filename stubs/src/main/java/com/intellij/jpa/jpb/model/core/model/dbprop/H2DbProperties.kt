// Stand-in for JPA Buddy's H2 connection properties.
package com.intellij.jpa.jpb.model.core.model.dbprop

import com.intellij.jpa.jpb.model.core.model.dbtype.DbType

class H2DbProperties : DbProperties(DbType.H2, "org.h2.Driver")
