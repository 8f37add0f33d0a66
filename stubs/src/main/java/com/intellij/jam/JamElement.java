// Stand-in for the IDE's JAM element (an annotation-backed model object).
package com.intellij.jam;

import com.intellij.semantic.SemElement;

public interface JamElement extends SemElement {
}
