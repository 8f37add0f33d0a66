// Stand-in for the Spring diagram's extras: node components, layouter, data of the selected nodes.
package com.intellij.spring.diagrams.perspectives;

import com.intellij.diagram.DiagramBuilder;
import com.intellij.diagram.DiagramNode;
import com.intellij.diagram.actions.DiagramAddElementAction;
import com.intellij.diagram.extras.providers.DiagramDnDProvider;
import com.intellij.openapi.actionSystem.DataSink;
import com.intellij.openapi.graph.layout.Layouter;
import com.intellij.openapi.graph.settings.GraphSettings;
import com.intellij.openapi.graph.view.NodeRealizer;
import com.intellij.openapi.project.Project;
import com.intellij.spring.diagrams.perspectives.beans.SpringElementWrapper;
import com.intellij.ui.SimpleColoredComponent;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import java.util.List;

public abstract class SpringDiagramExtras {
  public Layouter getCustomLayouter(GraphSettings settings, Project project) {
    return null;
  }

  public DiagramAddElementAction getAddElementHandler() {
    return null;
  }

  public DiagramDnDProvider<SpringElementWrapper<?>> getDnDProvider() {
    return null;
  }

  public abstract JComponent createNodeComponent(DiagramNode<SpringElementWrapper<?>> node, DiagramBuilder builder,
                                                 NodeRealizer nodeRealizer, JPanel wrapper);

  public void uiDataSnapshot(DataSink sink, List<DiagramNode<SpringElementWrapper<?>>> nodes, DiagramBuilder builder) {
  }

  protected SimpleColoredComponent createLabel(DiagramBuilder builder, DiagramNode<SpringElementWrapper<?>> node) {
    SimpleColoredComponent label = new SimpleColoredComponent();
    label.append(node.getIdentifyingElement().getName());
    return label;
  }

  protected void setNodeBorders(DiagramNode<SpringElementWrapper<?>> node, DiagramBuilder builder, JPanel wrapper) {
    wrapper.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
  }
}
