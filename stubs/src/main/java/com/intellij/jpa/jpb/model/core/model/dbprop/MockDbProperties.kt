// Stand-in for JPA Buddy's properties of a database without a connection.
package com.intellij.jpa.jpb.model.core.model.dbprop

import com.intellij.jpa.jpb.model.core.model.dbtype.DbType

class MockDbProperties(type: DbType) : DbProperties(type)
