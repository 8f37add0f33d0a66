/*
 * Holds one fixed description of jboss-app.xml in META-INF and returns it; the declared nullable
 * result is never null here.
 */
package com.intellij.javaee.application.maven

import com.intellij.util.descriptors.ConfigFileMetaData

object EarUtils {
  private val JBOSS_APP_META_DATA = ConfigFileMetaData("JBoss Application Descriptor", "jboss-app.xml", "META-INF")

  @JvmStatic
  fun findJBossAppDescriptorMetaData(): ConfigFileMetaData? = JBOSS_APP_META_DATA
}
