// Stand-in for the IDE's way of highlighting a problem.
package com.intellij.codeInspection;

public enum ProblemHighlightType { GENERIC_ERROR_OR_WARNING, LIKE_DEPRECATED, WEAK_WARNING, ERROR }
