package com.intellij.liquibase.common.gui

import com.intellij.jpa.jpb.model.core.model.dbprop.DbProperties
import com.intellij.jpa.jpb.model.orm.model.OrmUnit
import com.intellij.liquibase.common.config.ChangelogDiffType

// What a change log is created from: the source and target of a diff
interface ChangeLogCreationInfo {
  fun getPersistenceUnit(): OrmUnit?
  fun getDiffScope(): DiffScope
  fun getSourceDiffType(): ChangelogDiffType
  fun getSourceDbProperties(): DbProperties?
  fun getTargetDbProperties(): DbProperties?
  fun getConfigurableName(): String? = null
}
