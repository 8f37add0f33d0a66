// Stand-in for the IDE's process bitness.
package com.intellij.openapi.util;

public enum Bitness { x32, x64 }
