/*
 * Adapts a method endpoint for the Spring diagram: the node is labelled with the method's name and
 * drawn with the service-activator icon for every endpoint.
 */
package com.intellij.spring.integration.diagram;

import com.intellij.psi.PsiMethod;
import com.intellij.spring.diagrams.perspectives.beans.SpringElementWrapper;
import com.intellij.spring.integration.SpringIntegrationCoreIcons;
import com.intellij.spring.integration.model.jam.SpringIntegrationJamMethodEndpoint;

/** A method endpoint shown on the Spring Integration diagram. */
public class SpringIntegrationMessageEndpointWrapper extends SpringElementWrapper<SpringIntegrationJamMethodEndpoint> {
  public SpringIntegrationMessageEndpointWrapper(SpringIntegrationJamMethodEndpoint endpoint) {
    // The cast holds because getPsiElement returns the method the endpoint was built from.
    super(endpoint, ((PsiMethod)endpoint.getPsiElement()).getName(), SpringIntegrationCoreIcons.Diagram.ServiceActivator);
  }
}
