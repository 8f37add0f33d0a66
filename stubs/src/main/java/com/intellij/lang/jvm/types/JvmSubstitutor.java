// Stand-in for the IDE's JVM type substitutor.
package com.intellij.lang.jvm.types;

public interface JvmSubstitutor {
}
