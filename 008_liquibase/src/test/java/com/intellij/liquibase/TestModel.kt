package com.intellij.liquibase

import com.intellij.ide.plugins.PluginHost
import com.intellij.jpa.jpb.model.orm.ep.OrmUnitsProvider
import com.intellij.jpa.jpb.model.orm.jpa.JpaOrmFramework
import com.intellij.jpa.jpb.model.orm.model.OrmEntity
import com.intellij.jpa.jpb.model.orm.model.OrmFramework
import com.intellij.jpa.jpb.model.orm.model.OrmUnit
import com.intellij.liquibase.common.orm.OrmDiffModelProvider
import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project
import com.intellij.openapi.roots.OrderRootType
import com.intellij.openapi.roots.ProjectRootManager
import com.intellij.openapi.roots.libraries.Library
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiManager
import com.intellij.psi.SmartPsiElementPointer
import java.io.File

// The test's input model: JPA entities of one persistence unit, classes in files of the project
class TestJpaUnits : OrmUnitsProvider {
  override fun getFramework(): OrmFramework = JpaOrmFramework
  override fun isFrameworkPresent(project: Project) = true
  override fun getUnits(project: Project): List<OrmUnit> = units
  override fun getUnits(module: Module): List<OrmUnit> = units

  companion object {
    var units: List<OrmUnit> = emptyList()
  }
}

class TestJpaDiffModel : OrmDiffModelProvider {
  override fun getFramework(): OrmFramework = JpaOrmFramework
  override fun isFrameworkPresent(project: Project) = true
}

fun entity(project: Project, file: File, entityName: String): OrmEntity {
  file.parentFile.mkdirs()
  file.writeText("class $entityName {}")
  val psiFile = PsiManager.getInstance(project).findFile(LocalFileSystem.getInstance().findFileByIoFile(file)!!)
  val psiClass = object : PsiClass {
    override fun getName() = entityName
    override fun getContainingFile(): PsiFile? = psiFile
  }
  return object : OrmEntity {
    override val ormFramework: OrmFramework = JpaOrmFramework
    override val name = entityName
    override val classPsiPointer = object : SmartPsiElementPointer<PsiClass> {
      override fun getElement() = psiClass
    }
  }
}

// A Liquibase library in the project: a class root holding Liquibase's main class
fun addLiquibaseLibrary(project: Project, dir: File) {
  File(dir, "lib/liquibase/integration/commandline/Main.class").apply { parentFile.mkdirs(); writeText("") }
  val root = LocalFileSystem.getInstance().findFileByIoFile(File(dir, "lib"))!!
  ProjectRootManager.getInstance(project).libraries += object : Library {
    override fun getName() = "org.liquibase:liquibase-core:4.33.0"
    override fun getFiles(rootType: OrderRootType): Array<VirtualFile> = arrayOf(root)
  }
}

fun <T> registered(kind: String, type: Class<T>): T =
  type.cast(PluginHost.get().create(PluginHost.get().registrations(kind).single { it.className == type.name }.className, null))
