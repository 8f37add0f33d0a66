/*
 * Registers Spring Data JDBC as an ORM framework for JAVA and kotlin over relational database
 * types, with fixed mapping feature flags, the Spring Data icon, and naming labels from the bundle
 * plus "Single" and "Set".
 */
package com.intellij.spring.data.jdbc.orm

import com.intellij.jpa.jpb.model.core.model.dbtype.DbType
import com.intellij.jpa.jpb.model.orm.model.OrmFramework
import com.intellij.jpa.jpb.model.orm.model.SpringDataOrmFramework
import com.intellij.spring.SpringApiIcons
import com.intellij.spring.data.utils.SpringDataBundle

object SpringDataJdbcOrmFramework : OrmFramework(
  "Spring Data JDBC",
  setOf("JAVA", "kotlin"),
  DbType.RELATIONAL_DB_TYPES,
  MappingFeatures(
    true,
    false,
    false,
    false,
    false,
    false,
    true,
    false,
    true,
    false,
    false),
  SpringApiIcons.SpringData,
  Naming(
    SpringDataBundle.message("spring.data.jdbc.entities"),
    singular = "Single",
    plural = "Set"),
), SpringDataOrmFramework
