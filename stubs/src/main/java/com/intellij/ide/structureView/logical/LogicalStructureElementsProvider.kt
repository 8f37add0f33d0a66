// Stand-in for the IDE's provider of child elements in the logical structure view (extension point com.intellij.logicalStructureElementsProvider).
package com.intellij.ide.structureView.logical

interface LogicalStructureElementsProvider<P, C> {
  fun isApplicable(parent: P): Boolean = true

  fun getElements(parent: P): List<C>
}
