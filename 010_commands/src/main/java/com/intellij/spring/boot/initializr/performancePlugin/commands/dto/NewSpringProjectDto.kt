/*
 * Mutable holders with empty defaults for a new Spring project's settings and its SDK, so they can
 * be filled in one field at a time.
 */
package com.intellij.spring.boot.initializr.performancePlugin.commands.dto

data class NewSpringProjectDto(
  var projectName: String = "",
  var buildType: String = "",
  var frameworkVersion: String = "",
  var sdkObject: SdkObject? = null,
)

data class SdkObject(var sdkName: String = "", var sdkType: String = "", var sdkPath: String = "")
