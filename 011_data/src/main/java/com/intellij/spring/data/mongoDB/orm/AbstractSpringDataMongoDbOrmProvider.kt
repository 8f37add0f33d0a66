/*
 * Shared base for the Spring Data MongoDB ORM providers: each subclass reports the same framework
 * object and treats it as present when a project module has Spring Data MongoDB support.
 */
package com.intellij.spring.data.mongoDB.orm

import com.intellij.jpa.jpb.model.orm.ep.OrmProvider
import com.intellij.jpa.jpb.model.orm.model.OrmFramework
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.ProjectUtil
import com.intellij.spring.data.mongoDB.SpringDataMongoDbUtils

abstract class AbstractSpringDataMongoDbOrmProvider : OrmProvider {
  override fun getFramework(): OrmFramework = SpringDataMongodbOrmFramework

  /**
   * The check stops at the first supporting module, and a project with no modules gives false.
   */
  override fun isFrameworkPresent(project: Project): Boolean {
    return ProjectUtil.getModules(project).any {
      SpringDataMongoDbUtils.hasSpringDataMongoDbSupport(it)
    }
  }
}
