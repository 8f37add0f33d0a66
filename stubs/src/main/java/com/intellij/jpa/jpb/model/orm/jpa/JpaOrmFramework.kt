// Stand-in for JPA Buddy's JPA framework descriptor.
package com.intellij.jpa.jpb.model.orm.jpa

import com.intellij.jpa.jpb.model.core.model.dbtype.DbType
import com.intellij.jpa.jpb.model.orm.model.OrmFramework

object JpaOrmFramework : OrmFramework("JPA", setOf("JAVA", "kotlin"), DbType.RELATIONAL_DB_TYPES, MappingFeatures(true), null)
