// Stand-in for the IDE's quote handler of Java.
package com.intellij.codeInsight.editorActions;

public class JavaQuoteHandler {
}
