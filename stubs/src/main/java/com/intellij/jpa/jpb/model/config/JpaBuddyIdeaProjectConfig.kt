// Stand-in for JPA Buddy's project settings.
package com.intellij.jpa.jpb.model.config

import com.intellij.openapi.project.Project

class JpaBuddyIdeaProjectConfig {
  var targetDbValue: String? = null
  var targetSnapshotValue: String? = null

  companion object {
    @JvmStatic
    fun getInstance(project: Project): JpaBuddyIdeaProjectConfig = project.getService(JpaBuddyIdeaProjectConfig::class.java)
  }
}
