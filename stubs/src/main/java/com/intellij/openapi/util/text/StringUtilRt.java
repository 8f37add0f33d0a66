// Stand-in for the IDE's run-time string utilities (its jar goes on the class path of remote processes).
package com.intellij.openapi.util.text;

public final class StringUtilRt {
}
