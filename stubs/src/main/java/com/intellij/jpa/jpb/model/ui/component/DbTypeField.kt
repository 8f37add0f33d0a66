// Stand-in for JPA Buddy's database type chooser.
package com.intellij.jpa.jpb.model.ui.component

import com.intellij.jpa.jpb.model.core.model.dbtype.DbType
import javax.swing.JComboBox

class DbTypeField(vararg types: DbType) : JComboBox<DbType>(types)
