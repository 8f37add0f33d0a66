// Stand-in for the IDE's live template expression result.
package com.intellij.codeInsight.template;

public interface Result {
}
