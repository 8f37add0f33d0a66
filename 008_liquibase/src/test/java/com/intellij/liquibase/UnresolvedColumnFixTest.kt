package com.intellij.liquibase

import com.intellij.codeInspection.LocalQuickFixOnPsiElement
import com.intellij.jpa.ORMReferencesUtil
import com.intellij.jpa.jpb.model.backend.ds.DataSourceLoader
import com.intellij.jpa.jpb.model.core.model.dbprop.H2DbProperties
import com.intellij.jpa.jpb.model.orm.jpa.JpaOrmFramework
import com.intellij.liquibase.database.IdeaDataStore
import com.intellij.liquibase.jpa.LiquibaseUnresolvedColumnFixProvider
import com.intellij.openapi.project.HostProject
import com.intellij.psi.PsiElement
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File

// J69: an unresolved column of a JPA entity gets the "create diff change log" fix while a data store exists
class UnresolvedColumnFixTest {
  @TempDir
  lateinit var dir: File

  @Test
  fun offersDiffChangeLogFix() {
    val project = HostProject("j69", dir.path).also { addLiquibaseLibrary(it, dir) }
    val column = object : PsiElement {
      override fun getProject() = project
    }
    val reference = ORMReferencesUtil.DataSourceRelatedReference(column, JpaOrmFramework, "first_name")
    val provider = registered("com.intellij.javaee.dataSourceRelatedReferenceFixProvider", LiquibaseUnresolvedColumnFixProvider::class.java)

    // no data store to diff against: the provider offers nothing
    assertEquals(0, provider.getQuickFixes(reference).size)

    val stores = DataSourceLoader.getInstance(project).dataStores
    stores += IdeaDataStore("ds1", "dev", H2DbProperties().apply { url = "jdbc:h2:mem:dev" })
    stores += IdeaDataStore("ds2", "test", H2DbProperties().apply { url = "jdbc:h2:mem:test" })
    val fix = provider.getQuickFixes(reference).single() as LocalQuickFixOnPsiElement
    assertEquals("Create Liquibase diff change log", fix.text)
    assertEquals(column, fix.startElement)
  }
}
