// Stand-in for JPA Buddy's icons: blank placeholders.
package com.intellij.jpa.jpb.model

import com.intellij.icons.AllIcons
import javax.swing.Icon

object JpaIcons {
  @JvmField val AttributeId: Icon = AllIcons.blank()
  @JvmField val AttributeBasic: Icon = AllIcons.blank()

  object Relations {
    @JvmField val ManyToOne: Icon = AllIcons.blank()
    @JvmField val OneToMany: Icon = AllIcons.blank()
    @JvmField val OneToOne: Icon = AllIcons.blank()
  }
}
