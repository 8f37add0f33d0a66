// Stand-in for JPA Buddy's MySQL connection properties.
package com.intellij.jpa.jpb.model.core.model.dbprop

import com.intellij.jpa.jpb.model.core.model.dbtype.DbType

class MySqlDbProperties : DbProperties(DbType.MYSQL, "com.mysql.cj.jdbc.Driver")
