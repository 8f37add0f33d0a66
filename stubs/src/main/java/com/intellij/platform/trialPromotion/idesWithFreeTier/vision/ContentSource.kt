// Stand-in for the IDE's trial-tab content source: the text of a page.
package com.intellij.platform.trialPromotion.idesWithFreeTier.vision

interface ContentSource {
  fun load(): String
}

/** A page shipped as a resource of a plug-in's class loader. */
class ResourceContentSource(private val classLoader: ClassLoader, private val path: String) : ContentSource {
  override fun load(): String =
    (classLoader.getResourceAsStream(path) ?: throw IllegalStateException("no trial page $path")).use { it.readBytes().decodeToString() }
}
