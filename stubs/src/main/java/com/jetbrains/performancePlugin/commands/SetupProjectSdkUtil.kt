// Stand-in for the performance plug-in's SDK set-up: an SDK of the given name, type and home.
package com.jetbrains.performancePlugin.commands

import com.intellij.openapi.projectRoots.Sdk
import com.intellij.openapi.projectRoots.SdkTypeId

object SetupProjectSdkUtil {
  @JvmStatic
  fun setupOrDetectSdk(name: String, type: String, home: String): Sdk? = object : Sdk {
    override fun getSdkType(): SdkTypeId = object : SdkTypeId {}
    override fun toString() = "$name ($type) $home"
  }
}
