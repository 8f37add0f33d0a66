/*
 * Build types a Spring project can be made with; each maps to a starter project type's id and
 * title.
 */
package com.intellij.spring.boot.initializr.performancePlugin.commands.dto

import com.intellij.ide.starters.shared.StarterProjectType

enum class BuildType(val projectType: StarterProjectType) {
  MAVEN(StarterProjectType("maven", "Maven")),
  GRADLE_GROOVY(StarterProjectType("gradle", "Gradle - Groovy")),
  GRADLE_KOTLIN(StarterProjectType("gradle-kotlin", "Gradle - Kotlin")),
}
