/*
 * Picks a JSON file name for each trial page kind and loads it through one name-based overload, so
 * every page is read from the trial folder with the class loader that loaded this class.
 */
package com.intellij.idea.ultimate.customizationTrial

import com.intellij.platform.trialPromotion.idesWithFreeTier.TrialPageKind
import com.intellij.platform.trialPromotion.idesWithFreeTier.vision.ContentSource
import com.intellij.platform.trialPromotion.idesWithFreeTier.vision.ResourceContentSource
import com.intellij.platform.trialPromotion.idesWithFreeTier.vision.TrialTabVisionContentProvider

private class IdeaTrialTabVisionContentProvider : TrialTabVisionContentProvider.ResourceProvider {

  override fun getResource(kind: TrialPageKind): ContentSource {
    // The when has no else branch, so a new TrialPageKind value stops compilation until a file is
    // chosen for it.
    return getResource(name = when (kind) {
                         TrialPageKind.TRIAL_AVAILABLE -> "vision-trial-available.json"
                         TrialPageKind.TRIAL_ACTIVE -> "vision-trial-ongoing.json"
                         TrialPageKind.TRIAL_EXPIRING_TODAY -> "vision-trial-expiring-today.json"
                         TrialPageKind.TRIAL_ENDED -> "vision-trial-ended.json"
                         TrialPageKind.TRIAL_ERROR -> "vision-trial-error.json"
                         TrialPageKind.FREE -> "vision-unlock.json"
                       })
  }

  override fun getResource(name: String): ContentSource {
    // The name is prefixed with the folder, so TRIAL_ACTIVE resolves to
    // trial/vision-trial-ongoing.json on this class's loader.
    return ResourceContentSource(classLoader = IdeaTrialTabVisionContentProvider::class.java.classLoader,
                                 path = "trial/" + name,
    )
  }
}
