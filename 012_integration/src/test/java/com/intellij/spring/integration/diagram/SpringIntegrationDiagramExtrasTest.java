/*
 * Tests the Spring Integration diagram extras: the layouter they configure, the absent add-element
 * and drag-and-drop handlers, node components and graph labels for a bean node and a method
 * endpoint node, and the data they expose for a selection. A hand-built DiagramBuilder shares one
 * Graph2D, gives each diagram node its own graph Node on first use, and returns a data model whose
 * node content manager the test switches. With labels shown, both nodes get a text label; once
 * SHOW_LABELS is off, a new component leaves the endpoint's realizer without one. Selection data
 * is expected to carry the endpoint's method only when that node is the only one selected.
 */
package com.intellij.spring.integration.diagram;

import com.intellij.diagram.DiagramBuilder;
import com.intellij.diagram.DiagramDataModel;
import com.intellij.diagram.DiagramNode;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataKey;
import com.intellij.openapi.actionSystem.DataSink;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.graph.base.Node;
import com.intellij.openapi.graph.settings.GraphSettings;
import com.intellij.openapi.graph.view.Graph2D;
import com.intellij.openapi.graph.view.NodeRealizer;
import com.intellij.openapi.project.HostProject;
import com.intellij.psi.PsiMethod;
import com.intellij.spring.diagrams.perspectives.beans.SpringElementWrapper;
import com.intellij.spring.integration.SpringIntegrationCoreIcons;
import com.intellij.spring.integration.model.jam.SpringIntegrationJamMethodEndpoint;
import com.intellij.spring.model.SpringBeanPointer;
import com.intellij.ui.SimpleColoredComponent;
import org.junit.jupiter.api.Test;

import javax.swing.JPanel;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import static org.junit.jupiter.api.Assertions.*;

class SpringIntegrationDiagramExtrasTest {
  /**
   * The builder's data model returns this same manager, so switching a category here changes what
   * later createNodeComponent calls see.
   */
  private final SpringIntegrationDiagramNodeContentManager contents = new SpringIntegrationDiagramNodeContentManager();
  private final Graph2D graph = new Graph2D();
  private final Map<DiagramNode<?>, Node> graphNodes = new HashMap<>();
  private final DiagramBuilder builder = new DiagramBuilder() {
    public Graph2D getGraph() { return graph; }
    // computeIfAbsent gives each DiagramNode a single graph Node for the whole test, so reading
    // the realizer later through builder.getNode reaches the Node used when the component was
    // created.
    public Node getNode(DiagramNode<?> node) { return graphNodes.computeIfAbsent(node, n -> new Node()); }
    public DiagramDataModel<?> getDataModel() { return () -> contents; }
  };

  @Test
  void layouterNodesAndSelectionData() {
    var extras = ApplicationManager.getApplication().getService(SpringIntegrationDiagramExtras.class);
    // The layouter's string form lists its settings, here a left-to-right hierarchic layout with
    // an edge distance of 30.0.
    assertEquals("hierarchic LEFT_TO_RIGHT node-labels integrated-edge-labels edge-labeling edge-distance=30.0",
                 extras.getCustomLayouter(new GraphSettings(), new HostProject("p", "/tmp")).toString());
    assertNull(extras.getAddElementHandler());
    assertNull(extras.getDnDProvider());

    // The bean pointer, the method and both diagram nodes are given as lambdas; the bean yields
    // ordersChannel and the method handleOrder.
    SpringBeanPointer<?> bean = () -> "ordersChannel";
    PsiMethod method = () -> "handleOrder";
    DiagramNode<SpringElementWrapper<?>> beanNode = () -> new SpringElementWrapper<>(bean, "ordersChannel", SpringIntegrationCoreIcons.Diagram.Channel);
    // The endpoint node wraps a method endpoint for handleOrder, and its label is expected to be
    // that method's name.
    DiagramNode<SpringElementWrapper<?>> endpointNode =
      () -> new SpringIntegrationMessageEndpointWrapper(new SpringIntegrationJamMethodEndpoint(method));

    var component = (SimpleColoredComponent)extras.createNodeComponent(beanNode, builder, new NodeRealizer(), new JPanel());
    assertEquals("ordersChannel", component.getText());
    // The channel icon is expected to be 16 pixels wide.
    assertEquals(16, component.getIcon().getIconWidth());
    // The graph label on the bean node's realizer shows the same bean name as the component.
    assertEquals("ordersChannel", graph.getRealizer(builder.getNode(beanNode)).getLabel().getText());
    extras.createNodeComponent(endpointNode, builder, new NodeRealizer(), new JPanel());
    assertEquals("handleOrder", graph.getRealizer(builder.getNode(endpointNode)).getLabel().getText());

    // With SHOW_LABELS off, the next component for the endpoint is expected to leave its realizer
    // with zero labels.
    contents.setCategoryEnabled(SpringIntegrationDiagramNodeContentManager.SHOW_LABELS, false);
    extras.createNodeComponent(endpointNode, builder, new NodeRealizer(), new JPanel());
    assertEquals(0, graph.getRealizer(builder.getNode(endpointNode)).labelCount());

    Map<DataKey<?>, Object> data = new HashMap<>();
    // Records every value the extras provide, and resolves lazy values at once so they can be
    // compared by identity.
    DataSink sink = new DataSink() {
      public <T> void set(DataKey<T> key, T value) { data.put(key, value); }
      public <T> void lazy(DataKey<T> key, Supplier<? extends T> value) { data.put(key, value.get()); }
    };
    extras.uiDataSnapshot(sink, List.of(endpointNode), builder);
    // The same method object is expected under both PSI_ELEMENT and NAVIGATABLE.
    assertSame(method, data.get(CommonDataKeys.PSI_ELEMENT));
    assertSame(method, data.get(CommonDataKeys.NAVIGATABLE));
    // Cleared so the next snapshot starts from an empty map.
    data.clear();
    extras.uiDataSnapshot(sink, List.of(beanNode, endpointNode), builder);
    // With two nodes selected, nothing is put into the sink.
    assertTrue(data.isEmpty());
  }
}
