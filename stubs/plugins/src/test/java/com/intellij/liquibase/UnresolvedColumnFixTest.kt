package com.intellij.liquibase

import com.intellij.codeInspection.LocalQuickFixOnPsiElement
import com.intellij.jpa.ORMReferencesUtil
import com.intellij.database.dataSource.DataSourceStorage
import com.intellij.database.dataSource.LocalDataSource
import com.intellij.ide.plugins.PluginHost
import com.intellij.jpa.jpb.model.orm.jpa.JpaOrmFramework
import com.intellij.liquibase.jpa.LiquibaseUnresolvedColumnFixProvider
import com.intellij.openapi.project.HostProject
import com.intellij.openapi.roots.OrderRootType
import com.intellij.openapi.roots.ProjectRootManager
import com.intellij.openapi.roots.libraries.Library
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.psi.PsiElement
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File

// An unresolved column of a JPA entity gets the "create diff change log" fix while a data store exists
class UnresolvedColumnFixTest {
  @TempDir
  lateinit var dir: File

  @Test
  fun offersDiffChangeLogFix() {
    val project = HostProject("unresolved", dir.path)
    // a Liquibase library in the project: a class root holding Liquibase's main class
    File(dir, "lib/liquibase/integration/commandline/Main.class").apply { parentFile.mkdirs(); writeText("") }
    ProjectRootManager.getInstance(project).libraries += object : Library {
      override fun getName() = "org.liquibase:liquibase-core:4.33.0"
      override fun getFiles(rootType: OrderRootType) = arrayOf(LocalFileSystem.getInstance().findFileByIoFile(File(dir, "lib"))!!)
    }
    val column = object : PsiElement {
      override fun getProject() = project
    }
    val reference = ORMReferencesUtil.DataSourceRelatedReference(column, JpaOrmFramework, "first_name")
    val provider = PluginHost.get().create(LiquibaseUnresolvedColumnFixProvider::class.java.name, null) as LiquibaseUnresolvedColumnFixProvider

    // no data store to diff against: the provider offers nothing
    assertEquals(0, provider.getQuickFixes(reference).size)

    listOf("dev", "test").forEach { DataSourceStorage.getProjectStorage(project).addDataSource(LocalDataSource.create(it, "org.h2.Driver", "jdbc:h2:mem:$it", "sa")) }
    val fix = provider.getQuickFixes(reference).single() as LocalQuickFixOnPsiElement
    assertEquals("Create Liquibase diff change log", fix.text)
    assertEquals(column, fix.startElement)
  }
}
