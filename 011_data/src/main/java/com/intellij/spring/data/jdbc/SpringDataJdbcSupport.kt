package com.intellij.spring.data.jdbc

import com.intellij.openapi.module.Module
import com.intellij.psi.JavaPsiFacade
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.spring.data.jdbc.jam.SpringDataJdbcTable

/** Spring Data JDBC is on the module's class path: its `@Table` annotation is found. */
fun Module.hasSpringDataJdbcSupport(): Boolean =
  JavaPsiFacade.getInstance(project).findClass(SpringDataJdbcTable.TABLE, GlobalSearchScope.moduleWithDependenciesAndLibrariesScope(this)) != null
