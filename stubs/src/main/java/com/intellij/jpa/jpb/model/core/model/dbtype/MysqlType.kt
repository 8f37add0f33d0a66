// Stand-in for JPA Buddy's MySQL database type.
package com.intellij.jpa.jpb.model.core.model.dbtype

class MysqlType(name: String) : DbType(name)
