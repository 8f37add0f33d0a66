package com.intellij.database.dialects.sybase.plan;

import com.intellij.database.dataSource.DatabaseConnectionCore;
import com.intellij.database.dialects.base.plan.AbstractPlanModelBuilder;
import com.intellij.database.dialects.base.plan.PlanNode;
import com.intellij.database.dialects.base.plan.RawPlanData;
import com.intellij.database.plan.PlanRetrievalException;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * ASE's showplan (the messages of a statement run with {@code set showplan on}) as the plan tree: an operator line
 * {@code |SCAN Operator (VA = 0)} opens a step, nested one {@code |} deeper than its parent; the lines below it tell of it.
 */
public final class AsePlanModelBuilder extends AbstractPlanModelBuilder<AsePlanModelBuilder.ShowplanData, String> {
  /**
   * The lazy name stops at the first " Operator", e.g. SCAN from "SCAN Operator (VA = 0)"; group 2
   * keeps the rest.
   */
  private static final Pattern OPERATOR = Pattern.compile("([A-Z][A-Z0-9 :_]*?) Operator\\b(.*)");
  private static final Pattern VA = Pattern.compile("\\(VA = (\\d+)\\)");

  @Override
  public @NotNull ShowplanData createRawData() {
    return new ShowplanData();
  }

  @Override
  public @Nullable PlanNode build(@NotNull ShowplanData data) {
    List<PlanNode> roots = new ArrayList<>();
    List<PlanNode> open = new ArrayList<>(); // the steps open at each depth (from 1)
    String previous = null;
    for (String line : data.lines) {
      int bar = line.lastIndexOf('|');
      // Lines without a bar are outside the tree and are skipped.
      if (bar < 0) continue;
      // Depth counts the bars up to the last one, e.g. "|   |SCAN Operator" is depth 2.
      int depth = (int)line.substring(0, bar + 1).chars().filter(c -> c == '|').count();
      String text = line.substring(bar + 1).trim();
      Matcher m = OPERATOR.matcher(text);
      if (m.matches()) {
        PlanNode node = new PlanNode(m.group(1), null);
        Matcher va = VA.matcher(m.group(2));
        if (va.find()) node.getProperties().put("VA", va.group(1));
        // What remains after removing VA becomes kind, with its outer parentheses dropped: "(x)"
        // becomes x.
        String rest = VA.matcher(m.group(2)).replaceAll("").trim();
        if (!rest.isEmpty()) node.getProperties().put("kind", rest.replaceAll("^\\((.*)\\)$", "$1"));
        while (open.size() >= depth) open.remove(open.size() - 1);
        if (open.isEmpty()) roots.add(node);
        else open.get(open.size() - 1).getChildren().add(node);
        open.add(node);
        // Reset, so a FROM TABLE line before this operator cannot name the new step.
        previous = null;
      }
      else if (!text.isEmpty() && depth <= open.size()) {
        PlanNode node = open.get(depth - 1);
        // The line after FROM TABLE names the step's table; only the first is kept, and later ones
        // go to details.
        if ("FROM TABLE".equals(previous) && node.getObject() == null) node.setObject(text);
        else if (!"FROM TABLE".equals(text)) node.getProperties().merge("details", text, (a, b) -> a + " " + b);
        previous = text;
      }
    }
    // One root is the plan; several get a made-up PLAN parent; no operator lines give null.
    if (roots.size() == 1) return roots.get(0);
    if (roots.isEmpty()) return null;
    PlanNode plan = new PlanNode("PLAN", null);
    plan.getChildren().addAll(roots);
    return plan;
  }

  /** The lines of the showplan. */
  public static final class ShowplanData extends RawPlanData {
    final List<String> lines = new ArrayList<>();

    /** Runs [statement] (only compiled, with noexec on, unless [run]) on a session whose showplan is on and keeps the messages it gives. */
    @Override
    public void load(@NotNull DatabaseConnectionCore connection, @NotNull String statement, boolean run) {
      // Each load starts a fresh plan, so lines from an earlier statement never mix in.
      lines.clear();
      try (Statement s = connection.getJdbcConnection().createStatement()) {
        if (!run) s.execute("set noexec on");
        try {
          s.execute(statement);
          // The showplan arrives as the statement's warnings; one message may hold several lines,
          // so each is split.
          for (SQLWarning w = s.getWarnings(); w != null; w = w.getNextWarning()) load(w.getMessage());
        }
        finally {
          // Restored in finally, so the session is not left in noexec after a failing statement.
          if (!run) s.execute("set noexec off");
        }
      }
      catch (SQLException e) {
        // Any JDBC failure, including the noexec switches, surfaces as a plan retrieval failure.
        throw new PlanRetrievalException(e.getMessage(), e);
      }
    }

    @Override
    public void load(@NotNull String dump) {
      // Splits on LF or CRLF, so the "\n" join in dump reads back as the same lines; trailing
      // empty lines are lost.
      for (String line : dump.split("\\r?\\n")) lines.add(line);
    }

    @Override
    public String dump() {
      return String.join("\n", lines);
    }
  }
}
