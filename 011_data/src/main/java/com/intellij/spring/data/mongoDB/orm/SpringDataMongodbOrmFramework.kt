/*
 * Singleton descriptor for Spring Data MongoDB that the providers return from getFramework. It
 * accepts Java and Kotlin with the MONGO and MONGO_SRV database types, turns off all three mapping
 * features, and takes its labels from the Spring Data bundle, using the documents label twice.
 */
package com.intellij.spring.data.mongoDB.orm

import com.intellij.icons.AllIcons
import com.intellij.jpa.jpb.model.core.model.dbtype.DbType
import com.intellij.jpa.jpb.model.orm.model.OrmFramework
import com.intellij.jpa.jpb.model.orm.model.SpringDataOrmFramework
import com.intellij.spring.data.utils.SpringDataBundle

object SpringDataMongodbOrmFramework : OrmFramework(
  "Spring Data MongoDB",
  setOf("JAVA", "kotlin"),
  setOf(DbType.MONGO, DbType.MONGO_SRV),
  MappingFeatures(false, false, false),
  AllIcons.Providers.MongoDB,
  Naming(SpringDataBundle.message("spring.data.mongodb.documents"),
         SpringDataBundle.message("spring.data.mongodb.fields"),
         SpringDataBundle.message("spring.data.mongodb.document"),
         SpringDataBundle.message("spring.data.mongodb.documents")),
), SpringDataOrmFramework
