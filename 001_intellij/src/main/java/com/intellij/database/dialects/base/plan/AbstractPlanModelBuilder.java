package com.intellij.database.dialects.base.plan;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.function.Function;

/** Reads the plan a server gave ([D]: its rows, [N]: one of them) into the plan tree. */
public abstract class AbstractPlanModelBuilder<D extends RawPlanData, N> {
  /** Empty raw data, to be loaded from a session or from a dump. */
  public abstract @NotNull D createRawData();

  /** The plan tree of the loaded [data]; null when it holds no plan. */
  public abstract @Nullable PlanNode build(@NotNull D data);

  /** The tree below [root]: each raw node made into a plan node by [node], its children found by [children]. */
  protected static <N> @NotNull PlanNode buildTree(@NotNull N root,
                                                   @NotNull Function<? super N, ? extends Iterable<? extends N>> children,
                                                   @NotNull Function<? super N, PlanNode> node) {
    PlanNode result = node.apply(root);
    Iterable<? extends N> kids = children.apply(root);
    if (kids != null) {
      for (N child : kids) result.getChildren().add(buildTree(child, children, node));
    }
    return result;
  }
}
