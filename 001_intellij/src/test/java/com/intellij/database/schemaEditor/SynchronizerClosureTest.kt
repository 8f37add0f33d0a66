/*
 * Covers the model synchronizer of the modify-object dialog. The target owner holds the current
 * table (id, note; index on note) and wraps the script owner (id, created; index on created, id).
 * The bootstrapper first builds the table's models and then a synchronizer against the script. Its
 * onChanged call applies created, changed and removed identities to the existing models. Before
 * that, the test checks that a user-edited model blocks removal and that a removed column can be
 * matched by name.
 */
package com.intellij.database.schemaEditor

import com.intellij.database.Dbms
import com.intellij.database.dialects.mysqlbase.model.MysqlBaseIndex
import com.intellij.database.dialects.mysqlbase.model.MysqlBaseTable
import com.intellij.database.dialects.mysqlbase.model.MysqlBaseTableColumn
import com.intellij.database.dialects.mysqlbase.schemaEditor.model.applier.MysqlIndexColumnsModelApplier.MysqlIndexColumn
import com.intellij.database.model.basic.BasicModelFactory.create
import com.intellij.database.model.meta.BasicMetaObject
import com.intellij.database.schemaEditor.model.DbEditorModelBase
import com.intellij.database.schemaEditor.model.DbEditorModelController
import com.intellij.database.schemaEditor.model.state.*
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test

/** The modify-object dialog's models follow an edited script: a column comes, one goes, the index is read anew. */
class SynchronizerClosureTest {
  /**
   * Columns get positions from 1 and default "d_" plus the name. The default model's text
   * therefore shows which table a column's models were read from.
   */
  private fun table(vararg columns: String, ix: List<String>) = create(MysqlBaseTable::class.java, null, "name" to "t").also { t ->
    columns.forEachIndexed { i, c -> create(MysqlBaseTableColumn::class.java, t, "name" to c, "position" to i + 1, "defaultExpression" to "d_$c") }
    create(MysqlBaseIndex::class.java, t, "name" to "t_ix", "colNames" to ix)
  }

  @Test
  fun createdAndRemoved() {
    val script = ModelElementOwner(listOf(table("id", "created", ix = listOf("created", "id"))))
    val target = ModelElementOwner(listOf(table("id", "note", ix = listOf("note"))), script)
    val controller = DbEditorModelController(target, DbmsObjectEditorModelFactory.forDbms(Dbms.MYSQL))
    val bootstrapper = DbObjectEditorDialogPanelBase.DialogBootstrapper(controller)
    val t = ElementIdentity(BasicMetaObject.of(MysqlBaseTable::class.java), "t")
    // Column identities are parented to t, so they match the identities the controller builds for
    // the table's columns.
    fun col(n: String) = ElementIdentity(BasicMetaObject.of(MysqlBaseTableColumn::class.java), n, t)
    val ix = ElementIdentity(BasicMetaObject.of(MysqlBaseIndex::class.java), "t_ix", t)
    // The `!!` lookups of column models below rely on the models this call creates.
    bootstrapper.createNode(t)
    val sync = bootstrapper.createModelSynchronizer(script)
    // the user typed into the form of "note": its removal would lose that, not so for "id"
    (controller.getObjectModel(col("note"))!!.state.subModels[0].state as DbEditorModelBase.StateBase).forceModified()
    // Only note was forced modified, so only its removal is blocked.
    assertEquals(true to false, sync.shouldBlockRemoval(col("note")) to sync.shouldBlockRemoval(col("id")))
    // The candidate for note is found by name under t. An unknown name gives null.
    assertEquals("t.note", sync.possibleReincarnation(col("note"))?.let { "${it.parent?.name}.${it.name}" })
    assertNull(sync.possibleReincarnation(col("missing")))

    // Arguments: the created column, the changed index and the removed column.
    sync.onChanged(setOf(col("created")), setOf(ix), setOf(col("note")))
    val columns = controller.allModels.single { it.identity == t && it.name == "MysqlBaseTableColumn" }.state as DbStructureFamilyModelState<*>
    // The columns family now lists id and created. note's model stays reachable but is marked
    // dropped.
    assertEquals(listOf("id", "created"), columns.collection.map { it.identity.name })
    assertTrue(controller.getObjectModel(col("note"))!!.state.dropped)
    // The new column's models carry the script's values, here its default expression.
    assertEquals("d_created", (controller.allModels.single { it.identity == col("created") && it.name == "defaultExpression" }.state as DbTextModelState).text)
    @Suppress("UNCHECKED_CAST")
    val items = controller.allModels.single { it.identity == ix && it.state is DbCollectionModelState<*> }.state as DbCollectionModelState<MysqlIndexColumn>
    // The index items are read anew from the script's index, in its order: created, id.
    assertEquals(listOf("created", "id"), items.items.map { it.name })
  }
}
