// Stand-in for the IDE's framework version offered by a web starter (Spring Initializr).
package com.intellij.microservices.jvm.starters;

public record WebStarterFrameworkVersion(String id, String title, boolean isDefault) {
}
