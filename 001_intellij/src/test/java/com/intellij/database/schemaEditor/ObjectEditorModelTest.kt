/*
 * Covers the modify-object dialog's editor models. `models` wraps the given root elements in a
 * ModelElementOwner and builds a DbEditorModelController with the Dbms's model factory. It then
 * creates the models of one element. `columns` narrows this to the collection-state model of a
 * table's only index and returns its live item list. Each test edits model states, items or Swing
 * editors built on them, then calls controller.apply() and checks that the change reached the
 * element's properties. The cases cover MySQL index prefixes, Db2 and Vertica identities held by a
 * sequence, FamilyBatch ordering, the resolve assistant and SQLite collations.
 */
package com.intellij.database.schemaEditor

import com.intellij.database.Dbms
import com.intellij.database.dialects.db2.model.*
import com.intellij.database.dialects.mysqlbase.model.*
import com.intellij.database.dialects.mysqlbase.schemaEditor.model.applier.MysqlIndexColumnsModelApplier.MysqlIndexColumn
import com.intellij.database.dialects.sqlite.model.*
import com.intellij.database.dialects.vertica.model.*
import com.intellij.database.dialects.allComponents
import com.intellij.database.dialects.sqlite.model.SqliteObjectEditorModelFactory.SqliteIndexColumnsApplier.SqliteIndexColumn
import com.intellij.database.model.basic.BasicModelFactory.create
import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.basic.BasicTable
import com.intellij.database.model.meta.BasicMetaObject
import com.intellij.database.model.properties.references.BasicNameReference
import com.intellij.database.model.SequenceIdentity
import com.intellij.database.schemaEditor.model.DbEditorModel
import com.intellij.database.schemaEditor.model.DbEditorModelBase
import com.intellij.database.schemaEditor.model.applier.DbSeqIdPropModelApplier
import com.intellij.database.schemaEditor.model.DbEditorModelController
import com.intellij.database.schemaEditor.model.DbModelRef
import com.intellij.database.schemaEditor.model.state.*
import com.intellij.database.schemaEditor.ui.DbEditorController
import com.intellij.database.schemaEditor.ui.DbIndexColumnsEditor
import com.intellij.ui.SimpleColoredComponent
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import java.math.BigInteger
import javax.swing.JLabel
import javax.swing.JTextField
import org.junit.jupiter.api.Test

/** The modify-object dialog's models: the factory registered for the database builds them from an index, an edit is applied back. */
class ObjectEditorModelTest {
  /**
   * The `!!` fails the test when the owner's identity for `e` cannot be cast to `kind`.
   */
  private fun <E : BasicElement> models(dbms: Dbms, roots: List<BasicElement>, e: BasicElement, kind: Class<E>): Pair<DbEditorModelController, List<DbEditorModel<E, *>>> {
    val owner = ModelElementOwner(roots)
    val controller = DbEditorModelController(owner, DbmsObjectEditorModelFactory.forDbms(dbms))
    return controller to controller.createModels(ElementIdentity.tryCast(owner.identify(e), kind)!!)
  }

  /**
   * T must match the item type of that Dbms's collection state. The list returned is the state's
   * own, so adding, removing or editing items changes what the next apply writes.
   */
  @Suppress("UNCHECKED_CAST")
  private fun <E : BasicElement, T> columns(dbms: Dbms, table: BasicTable, index: Class<E>): Pair<DbEditorModelController, MutableList<T>> {
    val (controller, models) = models(dbms, listOf(table), table.indices.single(), index)
    return controller to (models.single { it.state is DbCollectionModelState<*> }.state as DbCollectionModelState<T>).items
  }

  @Test
  fun mysql() {
    val t = create(MysqlBaseTable::class.java, null, "name" to "orders")
    listOf("id", "note", "created").forEach { create(MysqlBaseTableColumn::class.java, t, "name" to it) }
    // Lists are matched by position: note has prefix 10 and id has -1. reverseColNames marks id as
    // descending, so its item reads "id desc".
    val ix = create(MysqlBaseIndex::class.java, t, "name" to "orders_ix", "colNames" to listOf("note", "id"),
                    "reverseColNames" to listOf("id"), "prefixLengths" to listOf(10, -1))
    val (controller, items) = columns<MysqlBaseIndex, MysqlIndexColumn>(Dbms.MYSQL, t, MysqlBaseIndex::class.java)
    assertEquals(listOf("note(10)", "id desc(-1)"), items.map { "$it(${it.prefixLength})" })
    // the MySQL editor of the columns: the prefix length is shown and typed after the name
    @Suppress("UNCHECKED_CAST")
    val editor = DbmsObjectEditorFactory.forDbms(Dbms.MYSQL).createObjectEditor(DbEditorController(controller),
      DbModelRef<MysqlBaseIndex, Any?>(controller.allModels.single { it.state is DbCollectionModelState<*> })) as DbIndexColumnsEditor<MysqlBaseIndex, MysqlIndexColumn>
    // The renderer shows the prefix length after the name, as in "note(10)".
    assertEquals("note(10)", SimpleColoredComponent().also { editor.render(it, items[0]) }.text)
    val form = editor.createEditor().apply { set(items[0]) }
    // The form's first component is the name field, which carries the name and prefix together.
    val nameField = form.component.getComponent(0) as JTextField
    assertEquals("note(10)", nameField.text)
    // "note(20)" splits into name "note" and length 20. "note(x)" below has no numeric suffix, so
    // the whole text stays the name and the length is -1.
    nameField.text = "note(20)"
    assertEquals("note" to 20, form.get().let { it.name to it.prefixLength })
    nameField.text = "note(x)"
    assertEquals("note(x)" to -1, form.get().let { it.name to it.prefixLength })
    // After id is removed and created is added as descending, apply rewrites all three lists.
    // Prefixes stay paired by position: 10 for note and -1 for created.
    items.removeAt(1)
    items.add(MysqlIndexColumn(null).apply { name = "created"; descending = true })
    controller.apply()
    assertEquals(listOf("note", "created"), ix.colNames)
    assertEquals(listOf("created"), ix.reverseColNames)
    assertEquals(listOf(10, -1), ix.prefixLengths)
    // Once every item's prefix is -1, apply stores an empty prefix list instead of [-1, -1].
    items[0].prefixLength = -1
    controller.apply()
    assertEquals(emptyList<Int>(), ix.prefixLengths)
  }

  @Test
  fun db2() {
    val t = create(Db2Table::class.java, null, "name" to "EMP")
    val seq = create(Db2Sequence::class.java, null, "name" to "EMP_SEQ", "ordered" to false,
                     "sequenceIdentity" to SequenceIdentity(BigInteger.ONE, BigInteger.ONE, null, null, null))
    // ID refers to the sequence both by name and by object. partitionHashIndex is set so the next
    // check can show it gets no model.
    val id = create(Db2TableColumn::class.java, t, "name" to "ID", "sequenceRef" to "EMP_SEQ", "sequence" to seq, "partitionHashIndex" to 0)
    create(Db2TableColumn::class.java, t, "name" to "NAME")
    val (controller, models) = models(Dbms.DB2, listOf(t, seq), id, Db2TableColumn::class.java)
    // No model is created for partitionHashIndex or for any property whose name starts with "rct".
    assertTrue(models.none { it.name == "partitionHashIndex" || it.name.startsWith("rct") })
    // The Identity model embeds an object whose sub-models edit the sequence, in the order checked
    // below.
    val target = (models.single { it.name == "Identity" }.state as DbEmbeddedObjectModelState<*>).objectRef!!.state.subModels
    assertEquals(listOf("sequenceIdentity", "ordered", "cacheSize", "cycled"), target.map { it.modelInternalKey.name })
    (target[1].state as DbTextModelState).text = "true"
    (target[0].state as DbSeqIdPropModelState<*>).subModels[3].state.text = "999"
    // The edits above set ordered from the text "true" and set the fourth part of the sequence
    // identity to "999". Apply writes both to the sequence, so only the fourth SequenceIdentity
    // argument changes.
    controller.apply()
    assertEquals(true, seq.isOrdered)
    assertEquals(SequenceIdentity(BigInteger.ONE, BigInteger.ONE, null, BigInteger.valueOf(999), null), seq.sequenceIdentity)
  }

  /** A Vertica column's identity is its sequence's, edited in place without the max value. */
  @Test
  fun verticaIdentity() {
    val t = create(VertTable::class.java, null, "name" to "orders")
    val seq = create(VertSequence::class.java, null, "name" to "orders_seq",
                     "sequenceIdentity" to SequenceIdentity(BigInteger.ONE, BigInteger.ONE, null, BigInteger.TEN, null))
    val id = create(VertTableColumn::class.java, t, "name" to "id", "sequenceRef" to "orders_seq", "sequence" to seq)
    create(VertTableColumn::class.java, t, "name" to "note")
    val (controller, models) = models(Dbms.VERTICA, listOf(t, seq), id, VertTableColumn::class.java)
    val editor = DbmsObjectEditorFactory.forDbms(Dbms.VERTICA).createObjectEditor(DbEditorController(controller),
      DbModelRef<VertTableColumn, Any?>(models.single { it.name == "Identity" }))!!
    // The labels show no field for the max value. The second text field edits the increment, as
    // the result below proves.
    val parts = allComponents(editor.component)
    assertEquals(listOf("sequenceIdentity", "start", "increment", "min"), parts.filterIsInstance<JLabel>().map { it.text })
    parts.filterIsInstance<JTextField>()[1].text = "5"
    // The editor's apply moves the field text into the models, and the controller's apply then
    // writes them to the sequence. The expected identity keeps start 1 and max 10 and gets
    // increment 5.
    editor.apply()
    controller.apply()
    assertEquals(SequenceIdentity(BigInteger.ONE, BigInteger.valueOf(5), null, BigInteger.TEN, null), seq.sequenceIdentity)
  }

  @Test
  fun familyBatch() {
    // columns a, x, b before editing; the edited table lists a, b and x anew: x goes back between a and b, b is dropped
    val orig = create(MysqlBaseTable::class.java, null, "name" to "t")
    // Positions 1 to 3 give the order before editing: a, x, b.
    listOf("a", "x", "b").forEachIndexed { i, n -> create(MysqlBaseTableColumn::class.java, orig, "name" to n, "position" to (i + 1).toShort()) }
    val t = create(MysqlBaseTable::class.java, null, "name" to "t")
    val (a, b, x) = listOf("a", "b", "x").map { create(MysqlBaseTableColumn::class.java, t, "name" to it) }
    // orig is passed as the inner owner. Its order a, x, b is the one the assertions expect x to
    // return to.
    val owner = ModelElementOwner(listOf(t), ModelElementOwner(listOf(orig)))
    val controller = DbEditorModelController(owner, DbmsObjectEditorModelFactory.forDbms(Dbms.MYSQL))
    // An empty applier part: the hand-built models below write nothing back on their own.
    fun <S> none() = DbSeqIdPropModelApplier.Part<BasicElement, S>()
    @Suppress("UNCHECKED_CAST")
    fun node(c: BasicElement): DbModelRef<BasicElement, DbStructureObjectModelState<BasicElement>> {
      val id = owner.identify(c) as ElementIdentity<BasicElement>
      val obj = DbModelRef.create(DbEditorModelBase(controller, id, c.name, DbObjectModelState<BasicElement>(emptyList()), none(), null))
      return DbModelRef.create(DbEditorModelBase(controller, id, c.name, DbStructureObjectModelState(obj), none(), null))
    }
    val (na, nb, nx) = listOf(a, b, x).map { node(it) }
    // The family starts with a and b. x exists only as a node to be created.
    val state = DbStructureFamilyModelState<BasicElement>().apply { setCollection(controller, listOf(na, nb)) }
    @Suppress("UNCHECKED_CAST")
    val family = DbEditorModelBase(controller, owner.identify(t) as ElementIdentity<BasicElement>, "columns", state, none(), null)
    // Within one batch, x is created and b is removed. After apply, x comes right after a, and b
    // is marked dropped in its object state instead of being kept in the list.
    FamilyBatch(family).apply { handleCreation(nx); handleRemoval(nb); apply() }
    assertEquals(listOf("a", "x"), state.collection.map { it.identity.name })
    assertTrue(nb.state.objectRef.state.dropped)
    // a column recreated before all others goes first
    val first = DbStructureFamilyModelState<BasicElement>().apply { setCollection(controller, listOf(nx)) }
    // Here the family holds only x, and a is recreated. a is still placed before x, as in orig.
    FamilyBatch(DbEditorModelBase(controller, family.identity, "columns", first, none(), null)).apply { handleCreation(na); apply() }
    assertEquals(listOf("a", "x"), first.collection.map { it.identity.name })
  }

  @Test
  fun resolveAssistant() {
    val orig = create(MysqlBaseTable::class.java, null, "name" to "t")
    listOf("id", "note").forEach { create(MysqlBaseTableColumn::class.java, orig, "name" to it) }
    val t = create(MysqlBaseTable::class.java, null, "name" to "t")
    val (id, note) = listOf("id", "note").map { create(MysqlBaseTableColumn::class.java, t, "name" to it) }
    val owner = ModelElementOwner(listOf(t), ModelElementOwner(listOf(orig)))
    val assistant = owner.resolveAssistant as ElementOwnerResolveAssistant
    val columns = arrayOf<BasicMetaObject<out BasicElement>>(BasicMetaObject.of(MysqlBaseTableColumn::class.java))
    // The assistant searches the edited table t, not orig, so it finds t's own note column.
    assertEquals(listOf(note), assistant.findAllByNameInScope(t, "note", columns).toList())
    assertEquals(t, assistant.getParent(id))
    // Parents resolve both for elements (id to t) and for meta objects (column meta to table
    // meta).
    assertEquals(BasicMetaObject.of(MysqlBaseTable::class.java), assistant.getParent(BasicMetaObject.of(MysqlBaseTableColumn::class.java)))
    // An unknown name gives an empty result, not an error.
    assertEquals(emptyList<BasicElement>(), assistant.findAllByNameInScope(t, "missing", columns).toList())
  }

  @Test
  fun sqlite() {
    val t = create(SqliteTable::class.java, null, "name" to "tracks")
    listOf("title", "artist").forEach { create(SqliteTableColumn::class.java, t, "name" to it) }
    val ix = create(SqliteIndex::class.java, t, "name" to "tracks_ix", "colNames" to listOf("title", "artist"),
                    "columnCollationRefs" to listOf(BasicNameReference.create("NOCASE"), null))
    val (controller, items) = columns<SqliteIndex, SqliteIndexColumn>(Dbms.SQLITE, t, SqliteIndex::class.java)
    assertEquals(listOf("title" to "NOCASE", "artist" to ""), items.map { it.name to it.collation })
    items[1].collation = "RTRIM"
    controller.apply()
    // Setting RTRIM on the second item fills the second reference, so both names are now stored.
    assertEquals(listOf("NOCASE", "RTRIM"), ix.columnCollationRefs.map { it.name })
    // a collation left empty is no collation: none left, none stored
    items.forEach { it.collation = "" }
    controller.apply()
    assertEquals(emptyList<Any>(), ix.columnCollationRefs)
  }
}
