// Stand-in for the IDE's Java EE deployment descriptor kinds.
package com.intellij.javaee;

import com.intellij.util.descriptors.ConfigFileMetaData;

public final class DeploymentDescriptorsConstants {
  public static final ConfigFileMetaData WEB_XML_META_DATA = new ConfigFileMetaData("Web Module Deployment Descriptor", "web.xml", "WEB-INF");
}
