// Stand-in for the IDE's context of a pattern match.
package com.intellij.util;

public class ProcessingContext {
}
