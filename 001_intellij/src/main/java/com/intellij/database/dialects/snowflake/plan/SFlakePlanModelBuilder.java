/*
 * Turns raw explain data into a PlanNode tree. createRawData supplies an empty container, and
 * build returns null when that container has no root. Otherwise build walks from the root through
 * each node's children with buildTree, and node maps every MetaNode to a PlanNode carrying its tp,
 * objects and the non-blank properties.
 */
package com.intellij.database.dialects.snowflake.plan;

import com.intellij.database.dialects.base.plan.AbstractPlanModelBuilder;
import com.intellij.database.dialects.base.plan.PlanNode;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Snowflake's tabular explain (one row a step, with its parents' ids) as the plan tree. */
public final class SFlakePlanModelBuilder extends AbstractPlanModelBuilder<SFlakeRawPlanData, SFlakeRawPlanData.MetaNode> {
  @Override
  public @NotNull SFlakeRawPlanData createRawData() {
    return new SFlakeRawPlanData();
  }

  @Override
  public @Nullable PlanNode build(@NotNull SFlakeRawPlanData data) {
    if (data.root == null) return null;
    return buildTree(data.root, n -> n.children, SFlakePlanModelBuilder::node);
  }

  private static PlanNode node(SFlakeRawPlanData.MetaNode n) {
    PlanNode node = new PlanNode(n.tp, n.objects);
    put(node, "alias", n.alias);
    put(node, "expressions", n.expressions);
    put(node, "partitionsTotal", n.partitionsTotal);
    put(node, "partitionsAssigned", n.partitionsAssigned);
    put(node, "bytesAssigned", n.bytesAssigned);
    return node;
  }

  private static void put(PlanNode node, String key, Object value) {
    // Skips null, the empty string and the literal text "null", so a step whose alias came through
    // as "null" gets no alias property instead of a misleading one.
    if (value != null && !"null".equals(value) && !"".equals(value)) node.getProperties().put(key, value.toString());
  }
}
