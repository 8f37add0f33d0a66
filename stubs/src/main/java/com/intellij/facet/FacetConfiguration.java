// Stand-in for the IDE's facet configuration.
package com.intellij.facet;

public interface FacetConfiguration {
}
