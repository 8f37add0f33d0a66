// Stand-in for the IDE's running completion.
package com.intellij.codeInsight.completion;

/**
 * Empty here; the IDE's interface declares isAutopopupCompletion.
 */
public interface CompletionProcess {
}
