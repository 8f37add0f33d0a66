/*
 * Tells the IDE how to present a LiquibaseFileLogicalModel: its label is its file's name, its type
 * name is always empty, and its icon is the fixed Liquibase icon.
 */
package com.intellij.liquibase.common.structure.logical.model

import com.intellij.icons.AllIcons
import com.intellij.ide.presentation.PresentationProvider
import javax.swing.Icon

class LiquibaseFileLogicalModelPresentationProvider : PresentationProvider<LiquibaseFileLogicalModel>() {
    override fun getName(t: LiquibaseFileLogicalModel): String = t.file.name
    override fun getTypeName(t: LiquibaseFileLogicalModel): String = ""
    override fun getIcon(t: LiquibaseFileLogicalModel): Icon = AllIcons.Providers.Liquibase
}
