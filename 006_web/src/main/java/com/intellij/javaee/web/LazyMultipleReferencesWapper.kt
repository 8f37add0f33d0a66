/*
 * Splits an element's value text at /, ?, # and . into ranges and builds one
 * LazyMultipleReferencesWrapper per range, each lazily given the references inside its range. The
 * reference list and the references outside every range are computed at most once and shared by
 * all wrappers.
 */
package com.intellij.javaee.web

import com.intellij.openapi.util.TextRange
import com.intellij.psi.ElementManipulators
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiReference
import kotlin.sequences.Sequence
import kotlin.sequences.sequence
import kotlin.text.findAnyOf

fun makeReferenceSet(element: PsiElement, refs: () -> List<PsiReference>): List<LazyMultipleReferencesWrapper> {
  val valueTextRange = ElementManipulators.getValueTextRange(element)
  val text = valueTextRange.substring(element.text)
  val allRefs: List<PsiReference> by lazy(refs)

  // Ranges are shifted by the value's start so they compare directly with rangeInElement; for
  // value "a/b.c" they are a, /b, a/b, /b.c, c.
  val splitRanges = text.splitToTextRanges(listOf("/", "?", "#", ".")).map { it.shiftRight(valueTextRange.startOffset) }.toList()

  val abandonedRefs: List<PsiReference> by lazy {
    allRefs.filter { ref -> splitRanges.none { range -> range.contains(ref.rangeInElement) } }
  }

  return splitRanges.map { range ->
    LazyMultipleReferencesWrapper(element, range) {
      allRefs.filter {
        // A reference whose range equals another split range goes only to that range's wrapper,
        // not to wrappers of enclosing ranges.
        it.rangeInElement == range || (range.contains(it.rangeInElement) && !splitRanges.contains(it.rangeInElement))
      } + abandonedRefs
    }
  }
}


// Yields the segments between separators; a "." additionally yields the prefix up to it and, at the end, the tail from the segment before the last dot.
private fun CharSequence.splitToTextRanges(separators: List<String>): Sequence<TextRange> = sequence {
  val length = this@splitToTextRanges.length
  var lastMatch = 0
  var lastSplit = 0
  var lastPreDot = -1
  while (true) {
    val findAnyOf = findAnyOf(separators, lastMatch, false)
    if (findAnyOf == null) {
      if (lastPreDot != -1) {
        yield(TextRange(lastPreDot, length))
      }
      break
    }
    lastMatch = findAnyOf.first
    yield(TextRange(lastSplit, lastMatch))
    if (findAnyOf.second == ".") {
      lastPreDot = lastSplit
      yield(TextRange(0, lastMatch))
    }
    lastSplit = lastMatch
    // A "/" or "?" stays at the start of the next segment, while a "#" or "." is dropped from it.
    if (findAnyOf.second == "#" || findAnyOf.second == ".") lastSplit++
    if (lastMatch == length) return@sequence
    lastMatch++
  }
  yield(TextRange(lastSplit, length))
}
