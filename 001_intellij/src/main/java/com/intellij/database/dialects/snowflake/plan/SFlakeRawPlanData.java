/*
 * Loads a Snowflake query plan into a tree of MetaNode records, either by running EXPLAIN USING
 * TABULAR on a connection or by parsing a tab-separated dump. Both load paths collect nodes by id
 * and then call finish, which links each node under every parent it lists and returns node 0 as
 * the root. The root field is the state shared by the methods: load sets it, and dump walks the
 * tree from it to write one line per distinct node in the format the string load reads back. dump
 * therefore needs a prior load.
 */
package com.intellij.database.dialects.snowflake.plan;

import com.intellij.database.dataSource.DatabaseConnectionCore;
import com.intellij.database.dataSource.connection.statements.ReusableSmartStatement;
import com.intellij.database.dialects.base.plan.RawPlanData;
import com.intellij.database.plan.PlanRetrievalException;
import com.intellij.database.remote.jdbc.RemoteResultSet;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.ArrayUtil;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.containers.JBTreeTraverser;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.ints.IntArrayList;
import it.unimi.dsi.fastutil.ints.IntList;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class SFlakeRawPlanData extends RawPlanData {
  MetaNode root;

  @Override
  public void load(@NotNull final DatabaseConnectionCore connection, @NotNull final String statement, boolean run) {
    // Clearing root first means a query that throws leaves no tree from an earlier load.
    root = null;
    final Int2ObjectMap<MetaNode> objects = new Int2ObjectOpenHashMap<>();
    useStatementWithPreserved(connection, new ResourceUser<ReusableSmartStatement<String>>() {
      @Override
      public void use(ReusableSmartStatement<String> s) throws PlanRetrievalException, SQLException {
        s.noisy().execute("EXPLAIN USING TABULAR " + statement, processing((RemoteResultSet rs) -> {
          while (rs.next()) {
            // JDBC columns are 1-based, and column 1 is never read. Rows with a null id carry no
            // node and are skipped.
            final Object id = rs.getObject(2); // [SYSTEM$]ID
            if (id == null) {
              continue;
            }
            final String parents = rs.getString(3); // PARENTS
            int[] parentIds = toIntArray(parents);
            final MetaNode n = new MetaNode(((Number)id).intValue(), parentIds,
                                            rs.getString(4), // OPERATION, smth like Result/Aggregate/...
                                            rs.getString(5), // OBJECTS, smth like DVDRENTAL.PUBLIC.CUSTOMER
                                            rs.getString(6), // ALIAS, like 'SELECT 0', 'SELECT 1', ...
                                            rs.getString(7), // EXPRESSIONS, various listings like aggregates list
                                            (Number)rs.getObject(8), // PARTITIONS_TOTAL
                                            (Number)rs.getObject(9), // PARTITIONS_ASSIGNED
                                            (Number)rs.getObject(10) // BYTES_ASSIGNED
            );
            // If an id repeats, the later row replaces the earlier one in the map.
            objects.put(n.id, n);
          }
        }));
      }
    });
    root = finish(objects);
  }

  /**
   * Drops the first and last characters as enclosing brackets and parses the comma-separated ints
   * between them, e.g. "{1, 3}" gives [1, 3]. Null, or text shorter than 2 characters, gives an
   * empty array. A non-numeric item throws NumberFormatException.
   */
  private static int[] toIntArray(String s) {
    if (s == null || s.length() < 2) { // {}
      return ArrayUtil.EMPTY_INT_ARRAY;
    }
    IntList res = new IntArrayList();
    // For "{1, 3}": idx 1 finds the comma at 2 and gives "1". idx 3 finds no comma and takes up to
    // len - 1, giving "3". nx == -1 then ends the loop. "{}" yields one empty item, which is
    // skipped.
    for (int idx = 1, nx, len = s.length(); idx != -1; idx = nx == -1 ? -1 : nx + 1) {
      nx = s.indexOf(',', idx);
      String item = s.substring(idx, nx == -1 ? len - 1 : nx).trim();
      if (item.isEmpty()) {
        continue;
      }
      res.add(Integer.parseInt(item));
    }
    return res.toIntArray();
  }

  /**
   * Precondition: every parent id other than -1 must be in the map, or p is null and adding the
   * child throws NullPointerException.
   */
  private static MetaNode finish(Int2ObjectMap<MetaNode> objects) {
    objects.values().forEach(n -> {
      for (int i : n.parents) {
        if (i == -1) continue;
        MetaNode p = objects.get(i);
        // Leaves keep a null children list. The list is only created when a node gains its first
        // child.
        if (p.children == null) p.children = new ArrayList<>();
        p.children.add(n);
      }
    });
    // The root is the node with id 0. Nodes not reachable from it are left out of the tree, and
    // with no id 0 the root is null.
    MetaNode root = objects.get(0);
    // Sorting happens after all links are made, because hash map iteration order is unspecified
    // and children were appended in that order. A node with two parents sits in both lists.
    for (MetaNode m : JBTreeTraverser.from((MetaNode o) -> o.children).withRoot(root).traverse()) {
      if (m.children != null) {
        m.children.sort(Comparator.comparingInt(m1 -> m1.id));
      }
    }
    return root;
  }

  @Override
  public void load(@NotNull String dump) {
    final Int2ObjectMap<MetaNode> objects = new Int2ObjectOpenHashMap<>();
    for (String line : dump.split("\\r?\\n")) {
      // Empty fields are kept so that each field stays at a fixed position among the 9 expected.
      List<String> split = StringUtil.split(line, "\t", true, false);
      // This assert is only checked when assertions are enabled. Otherwise a short line fails at
      // split.get with an index error.
      assert split.size() == 9;
      MetaNode node = new MetaNode(
        Integer.parseInt(split.get(0)),
        ArrayUtil.toIntArray(ContainerUtil.mapNotNull(split.get(1).split(","), s -> s.isEmpty() ? null : Integer.parseInt(s))),
        split.get(2),
        split.get(3),
        split.get(4),
        split.get(5),
        "null".equals(split.get(6)) ? null : Integer.valueOf(split.get(6)),
        "null".equals(split.get(7)) ? null : Integer.valueOf(split.get(7)),
        "null".equals(split.get(8)) ? null : Integer.valueOf(split.get(8))
      );
      objects.put(node.id, node);
    }
    root = finish(objects);
  }

  @Override
  public String dump() {
    final StringBuilder sb = new StringBuilder();
    // unique() writes a node reached through several parents only once. Fields follow the order
    // load(String) reads. A null number is appended as "null", which the loader maps back to null.
    for (MetaNode n : JBTreeTraverser.from((MetaNode o) -> o.children).withRoot(root).traverse().unique()) {
      sb.append(n.id).append("\t")
        .append(StringUtil.join(n.parents, ",")).append("\t")
        .append(n.tp).append("\t")
        .append(n.objects).append("\t")
        .append(n.alias).append("\t")
        .append(n.expressions).append("\t")
        .append(n.partitionsTotal).append("\t")
        .append(n.partitionsAssigned).append("\t")
        .append(n.bytesAssigned).append("\n");
    }
    return sb.toString();
  }

  /**
   * One plan operation. Its fields hold the tabular explain columns in order, from ID through
   * BYTES_ASSIGNED.
   */
  public static class MetaNode {
    final int id;
    final int[] parents;
    final String tp;
    final String objects;
    final String alias;
    final String expressions;
    final Number partitionsTotal;
    final Number partitionsAssigned;
    final Number bytesAssigned;
    /**
     * Filled only by finish, and sorted by id there.
     */
    List<MetaNode> children;

    public MetaNode(int id, int[] parents, String tp, String objects, String alias, String expressions, Number partitionsTotal, Number partitionsAssigned, Number bytesAssigned) {
      this.id = id;
      this.parents = parents;
      this.tp = tp;
      this.objects = objects;
      this.alias = alias;
      this.expressions = expressions;
      this.partitionsTotal = partitionsTotal;
      this.partitionsAssigned = partitionsAssigned;
      this.bytesAssigned = bytesAssigned;
    }
  }
}
