// Stand-in for the JPA plugin's extension point giving quick fixes for unresolved data source references.
package com.intellij.jpa

import com.intellij.codeInspection.LocalQuickFix
import com.intellij.openapi.extensions.ExtensionPointName

interface DataSourceRelatedReferenceFixProvider {
  fun getQuickFixes(reference: ORMReferencesUtil.DataSourceRelatedReference<*>): Array<LocalQuickFix>

  companion object {
    @JvmField
    val EP_NAME: ExtensionPointName<DataSourceRelatedReferenceFixProvider> =
      ExtensionPointName.create("com.intellij.javaee.dataSourceRelatedReferenceFixProvider")
  }
}
