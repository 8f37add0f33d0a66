// Stand-in for the IDE's yes/no/unsure value.
package com.intellij.util;

public enum ThreeState { YES, NO, UNSURE }
