// Stand-in for the IDE's trial-promotion page kinds: which page the trial tab shows for the licence state.
package com.intellij.platform.trialPromotion.idesWithFreeTier

enum class TrialPageKind { TRIAL_AVAILABLE, TRIAL_ACTIVE, TRIAL_EXPIRING_TODAY, TRIAL_ENDED, TRIAL_ERROR, FREE }
