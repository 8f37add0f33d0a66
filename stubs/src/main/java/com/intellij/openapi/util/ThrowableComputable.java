// Stand-in for the IDE's computation that may throw.
package com.intellij.openapi.util;

@FunctionalInterface
public interface ThrowableComputable<T, E extends Throwable> extends com.intellij.util.ThrowableComputable<T, E> {
}
