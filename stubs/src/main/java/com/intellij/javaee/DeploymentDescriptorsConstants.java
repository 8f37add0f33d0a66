// Stand-in for the IDE's Java EE deployment descriptor kinds.
package com.intellij.javaee;

import com.intellij.util.descriptors.ConfigFileMetaData;

public final class DeploymentDescriptorsConstants {
  public static final ConfigFileMetaData APPLICATION_XML_META_DATA = new ConfigFileMetaData(
    "Application Deployment Descriptor", "application.xml", "META-INF",
    new com.intellij.util.descriptors.ConfigFileVersion("7", "<application xmlns=\"http://xmlns.jcp.org/xml/ns/javaee\" version=\"7\">\n</application>\n"),
    new com.intellij.util.descriptors.ConfigFileVersion("8", "<application xmlns=\"http://xmlns.jcp.org/xml/ns/javaee\" version=\"8\">\n</application>\n"));
  public static final ConfigFileMetaData WEB_XML_META_DATA = new ConfigFileMetaData("Web Module Deployment Descriptor", "web.xml", "WEB-INF");
}
