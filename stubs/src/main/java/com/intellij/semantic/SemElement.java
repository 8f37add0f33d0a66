// Stand-in for the IDE's semantic element (an object the SEM computes over a PSI element).
package com.intellij.semantic;

public interface SemElement {
}
