/*
 * Adapts the shared Spring diagram extras to Spring Integration flow diagrams as an
 * application-level service. It lays graphs out left to right and turns off adding and dragging
 * elements. Each node is drawn as an icon label, with an optional name label placed below it on
 * the graph. For a single selected message endpoint it also exposes the endpoint's method as the
 * PSI element and navigation target. The SHOW_LABELS category of the node content manager decides
 * whether name labels are added or removed each time a node component is built.
 */
package com.intellij.spring.integration.diagram;

import com.intellij.diagram.DiagramBuilder;
import com.intellij.diagram.DiagramNode;
import com.intellij.diagram.DiagramNodeContentManager;
import com.intellij.diagram.actions.DiagramAddElementAction;
import com.intellij.diagram.components.ScalableIconWrapper;
import com.intellij.diagram.extras.providers.DiagramDnDProvider;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataSink;
import com.intellij.openapi.components.Service;
import com.intellij.openapi.graph.GraphManager;
import com.intellij.openapi.graph.base.Node;
import com.intellij.openapi.graph.layout.LayoutOrientation;
import com.intellij.openapi.graph.layout.Layouter;
import com.intellij.openapi.graph.layout.hierarchic.IncrementalHierarchicLayouter;
import com.intellij.openapi.graph.services.GraphLayoutService;
import com.intellij.openapi.graph.settings.GraphSettings;
import com.intellij.openapi.graph.view.Graph2D;
import com.intellij.openapi.graph.view.NodeLabel;
import com.intellij.openapi.graph.view.NodeRealizer;
import com.intellij.openapi.graph.view.SmartNodeLabelModel;
import com.intellij.openapi.project.Project;
import com.intellij.pom.Navigatable;
import com.intellij.psi.PsiMethod;
import com.intellij.spring.diagrams.perspectives.SpringDiagramExtras;
import com.intellij.spring.diagrams.perspectives.beans.SpringElementWrapper;
import com.intellij.spring.integration.model.jam.SpringIntegrationJamMethodEndpoint;
import com.intellij.spring.model.SpringBeanPointer;
import com.intellij.ui.JBColor;
import com.intellij.ui.SimpleColoredComponent;
import com.intellij.util.containers.ContainerUtil;

import java.util.List;
import java.util.Objects;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Service(Service.Level.APP)
public final class SpringIntegrationDiagramExtras extends SpringDiagramExtras {

  /**
   * Builds a new hierarchic layouter on each call. Node labels count in spacing and edge labels
   * are placed during layout. Edges are not routed orthogonally and keep 30 units between parallel
   * edges. Back-loop routing is off, so edges pointing backwards are not routed around the flow.
   */
  @Override
  public Layouter getCustomLayouter(GraphSettings settings, Project project) {
    IncrementalHierarchicLayouter hierarchicLayouter = GraphManager.getGraphManager().createIncrementalHierarchicLayouter();
    hierarchicLayouter.setConsiderNodeLabelsEnabled(true);
    hierarchicLayouter.setIntegratedEdgeLabelingEnabled(true);
    hierarchicLayouter.setOrthogonallyRouted(false);
    hierarchicLayouter.setEdgeToEdgeDistance(30d);
    hierarchicLayouter.setBackloopRoutingEnabled(false);
    hierarchicLayouter.setLayoutOrientation(LayoutOrientation.LEFT_TO_RIGHT);
    // Edge labeling is also switched on through the layout service for the same layouter object
    // before it is returned.
    GraphLayoutService.getInstance().setEdgeLabeling(hierarchicLayouter, true);
    return hierarchicLayouter;
  }

  @Override
  public DiagramAddElementAction getAddElementHandler() {
    // don't need adding elements in this diagram
    return null;
  }

  @Override
  public DiagramDnDProvider<SpringElementWrapper<?>> getDnDProvider() {
    // don't need dragging elements in this diagram
    return null;
  }

  /**
   * The returned Swing component holds only the icon and text. The name label is attached to the
   * node's realizer in the graph instead, so it is drawn outside the component.
   */
  @Override
  public @NotNull JComponent createNodeComponent(@NotNull DiagramNode<SpringElementWrapper<?>> node,
                                                 @NotNull DiagramBuilder builder,
                                                 @NotNull NodeRealizer nodeRealizer,
                                                 @NotNull JPanel wrapper) {
    SimpleColoredComponent component = createLabel(builder, node);

    Icon icon = node.getIdentifyingElement().getIcon();
    // A node with no icon gets a null icon rather than a wrapped null.
    component.setIcon(icon != null ? ScalableIconWrapper.wrap(icon) : null);

    setNodeBorders(node, builder, wrapper);

    Graph2D graph = builder.getGraph();
    Node graphNode = builder.getNode(node);
    // The realizer is read from the graph for this node, and labels are changed on that object.
    NodeRealizer nr = graph.getRealizer(graphNode);

    var element = node.getIdentifyingElement().getWrapped();
    // The label uses the discrete SOUTH position of the smart label model, so the name sits
    // centered below the node. For elements whose name resolves to null, no label is set.
    if (isShowLabels(builder)) {
      String name = getWrappedElementName(element);
      if (name != null) {
        NodeLabel nodeLabel = GraphManager.getGraphManager().createNodeLabel();
        SmartNodeLabelModel model = GraphManager.getGraphManager().createSmartNodeLabelModel();
        nodeLabel.setLabelModel(model, model.createDiscreteModelParameter(SmartNodeLabelModel.POSITION_SOUTH));
        nodeLabel.setText(name);
        nodeLabel.setTextColor(JBColor.foreground());
        nr.setLabel(nodeLabel);
      }
    }
    else {
      // With labels hidden, only the label at index 0 is removed, and only if one exists, so the
      // method also works on nodes that never had a label.
      if (nr.labelCount() > 0) {
        nr.removeLabel(0);
      }
    }

    return component;
  }

  /**
   * Resolves the text shown under a node. A bean pointer gives its bean name. A method endpoint
   * gives the name of its PSI element cast to PsiMethod, so an endpoint on a method named handle
   * shows "handle". Any other element gives null.
   */
  private static @Nullable String getWrappedElementName(Object element) {
    if (element instanceof SpringBeanPointer) {
      return ((SpringBeanPointer<?>)element).getName();
    }
    else if (element instanceof SpringIntegrationJamMethodEndpoint) {
      return ((PsiMethod) ((SpringIntegrationJamMethodEndpoint)element).getPsiElement()).getName();
    }
    return null;
  }

  @Override
  public void uiDataSnapshot(@NotNull DataSink sink,
                             @NotNull List<DiagramNode<SpringElementWrapper<?>>> nodes,
                             @NotNull DiagramBuilder builder) {
    // The superclass adds its data first. The code below adds keys only when exactly one node is
    // selected, because getOnlyItem returns null for an empty list or a list of several.
    super.uiDataSnapshot(sink, nodes, builder);

    final DiagramNode<SpringElementWrapper<?>> node = ContainerUtil.getOnlyItem(nodes);
    if (node == null) return;

    // Computed only when the key is requested. Only message-endpoint wrappers supply a value, and
    // their wrapped object is cast to the JAM method endpoint. Any other node yields null.
    sink.lazy(CommonDataKeys.PSI_ELEMENT, () -> {
      var value = node.getIdentifyingElement();
      if (value instanceof SpringIntegrationMessageEndpointWrapper) {
        final SpringIntegrationJamMethodEndpoint provider = (SpringIntegrationJamMethodEndpoint)((SpringIntegrationMessageEndpointWrapper)value).getWrapped();
        return provider.getPsiElement();
      }
      return null;
    });
    sink.lazy(CommonDataKeys.NAVIGATABLE, () -> {
      var value = node.getIdentifyingElement();
      if (value instanceof SpringIntegrationMessageEndpointWrapper) {
        final SpringIntegrationJamMethodEndpoint provider = (SpringIntegrationJamMethodEndpoint)((SpringIntegrationMessageEndpointWrapper)value).getWrapped();
        // Same lookup as above, but the endpoint's PSI element is cast to Navigatable so the
        // method can be opened from the diagram.
        return (Navigatable)provider.getPsiElement();
      }
      return null;
    });
  }

  private static boolean isShowLabels(DiagramBuilder builder) {
    // Throws NullPointerException if the data model has no node content manager, rather than
    // treating labels as hidden.
    return Objects.requireNonNull(builder.getDataModel().getNodeContentManager())
      .isCategoryEnabled(SpringIntegrationDiagramNodeContentManager.SHOW_LABELS);
  }
}
