// Stand-in for JPA Buddy's panel laid out by MigLayout.
package com.intellij.jpa.jpb.model.ui

import net.miginfocom.layout.AC
import net.miginfocom.layout.LC
import net.miginfocom.swing.MigLayout
import javax.swing.JPanel

class StudioMigPanel(layoutConstraints: LC = LC().fillX(), columnConstraints: AC = AC(), rowConstraints: AC = AC()) :
  JPanel(MigLayout(layoutConstraints, columnConstraints, rowConstraints))
