// Stand-in for the graph library's hierarchic layouter: it keeps the settings it is given.
package com.intellij.openapi.graph.layout.hierarchic;

import com.intellij.openapi.graph.layout.LayoutOrientation;
import com.intellij.openapi.graph.layout.Layouter;

public class IncrementalHierarchicLayouter implements Layouter {
  private boolean considerNodeLabels;
  private boolean integratedEdgeLabeling;
  private boolean orthogonallyRouted = true;
  private double edgeToEdgeDistance;
  private boolean backloopRouting = true;
  private LayoutOrientation orientation = LayoutOrientation.TOP_TO_BOTTOM;
  private boolean edgeLabeling;

  public void setConsiderNodeLabelsEnabled(boolean value) { considerNodeLabels = value; }

  public void setIntegratedEdgeLabelingEnabled(boolean value) { integratedEdgeLabeling = value; }

  public void setOrthogonallyRouted(boolean value) { orthogonallyRouted = value; }

  public void setEdgeToEdgeDistance(double value) { edgeToEdgeDistance = value; }

  public void setBackloopRoutingEnabled(boolean value) { backloopRouting = value; }

  public void setLayoutOrientation(LayoutOrientation value) { orientation = value; }

  public void setEdgeLabeling(boolean value) { edgeLabeling = value; }

  /**
   * The text lists the kept settings. The stub computes no layout from them, as the library's
   * layouter does.
   */
  @Override
  public String toString() {
    return "hierarchic " + orientation + (orthogonallyRouted ? " orthogonal" : "") + (backloopRouting ? " backloops" : "") +
           (considerNodeLabels ? " node-labels" : "") + (integratedEdgeLabeling ? " integrated-edge-labels" : "") +
           (edgeLabeling ? " edge-labeling" : "") + " edge-distance=" + edgeToEdgeDistance;
  }
}
