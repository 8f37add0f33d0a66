// Stand-in for the IDE's side tabs beside a filtered list.
package com.intellij.ui.filterField

import com.intellij.openapi.Disposable
import com.intellij.openapi.project.Project
import com.intellij.ui.tabs.impl.SingleHeightTabs

open class FilterSideTabs(project: Project, parentDisposable: Disposable) : SingleHeightTabs(project, parentDisposable)
