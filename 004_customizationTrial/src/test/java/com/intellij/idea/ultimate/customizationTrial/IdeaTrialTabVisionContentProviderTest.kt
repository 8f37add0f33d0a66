/*
 * The single registered TrialTabVisionContentProvider loads one JSON page for each TrialPageKind.
 * The test compares the pages' titles, loads a page by file name, and expects
 * IllegalStateException when a missing page is loaded.
 */
package com.intellij.idea.ultimate.customizationTrial

import com.intellij.platform.trialPromotion.idesWithFreeTier.TrialPageKind
import com.intellij.platform.trialPromotion.idesWithFreeTier.vision.TrialTabVisionContentProvider
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows

class IdeaTrialTabVisionContentProviderTest {
  /**
   * single() fails unless exactly one provider is registered.
   */
  private val provider = TrialTabVisionContentProvider.EP_NAME.extensionList.single()

  @Test
  fun eachTrialStateGetsItsPage() {
    // Takes the first "title" string of each page; !! fails the test if a page has none.
    val titles = TrialPageKind.entries.associateWith { Regex("\"title\": \"([^\"]+)\"").find(provider.getResource(it).load())!!.groupValues[1] }
    assertEquals("Your trial ends today", titles[TrialPageKind.TRIAL_EXPIRING_TODAY])
    assertEquals("Unlock IntelliJ IDEA Ultimate", titles[TrialPageKind.FREE])
    // The sizes are equal only if no two kinds share a title.
    assertEquals(TrialPageKind.entries.size, titles.values.toSet().size)
    assertTrue(provider.getResource("vision-trial-ended.json").load().contains("no longer available"))
    assertThrows<IllegalStateException> { provider.getResource("vision-missing.json").load() }
  }
}
