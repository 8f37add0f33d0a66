// Stand-in for the IDE's kind of completion.
package com.intellij.codeInsight.completion;

public enum CompletionType { BASIC, SMART }
