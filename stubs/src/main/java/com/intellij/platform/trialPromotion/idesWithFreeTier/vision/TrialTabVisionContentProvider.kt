// Stand-in for the IDE's trial-tab content provider extension point: a plug-in gives the page for each page kind.
package com.intellij.platform.trialPromotion.idesWithFreeTier.vision

import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.platform.trialPromotion.idesWithFreeTier.TrialPageKind

object TrialTabVisionContentProvider {
  val EP_NAME: ExtensionPointName<ResourceProvider> = ExtensionPointName("com.intellij.trialTabVisionContentProvider")

  interface ResourceProvider {
    fun getResource(kind: TrialPageKind): ContentSource

    fun getResource(name: String): ContentSource
  }
}
