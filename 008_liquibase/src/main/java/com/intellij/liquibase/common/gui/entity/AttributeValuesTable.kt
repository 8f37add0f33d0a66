/*
 * Builds a panel with a four-column table of a database table's columns: an include checkbox, the
 * column name, a value type and a value. prepareData loads attributes for an entity or a
 * join/collection table, filters and sorts them, and picks each row's starting value type. When a
 * value cell is empty, the renderer shows a computed default: a sequence name, a placeholder, a
 * cached UUID or a per-database default from DbMappingSettings. getCorrectValue returns the same
 * text for export. Changing the database in dbTypeField recomputes the type of the first
 * generated-id row.
 */
package com.intellij.liquibase.common.gui.entity

import com.intellij.jpa.jpb.model.backend.ed.indexing.JpaConverterModel
import com.intellij.jpa.jpb.model.core.model.dbtype.DbType
import com.intellij.jpa.jpb.model.liquibase.ns.PhysicalNamingStrategy
import com.intellij.jpa.jpb.model.model.Datatype
import com.intellij.jpa.jpb.model.model.Datatypes
import com.intellij.jpa.jpb.model.model.Entity
import com.intellij.jpa.jpb.model.model.EntityAttribute
import com.intellij.jpa.jpb.model.reference.PossiblyPkTableEntityAttribute
import com.intellij.jpa.jpb.model.service.JpabGeneratorManager
import com.intellij.jpa.jpb.model.ui.selectedItemTyped
import com.intellij.jpa.jpb.model.ui.component.ComboBoxEditor
import com.intellij.jpa.jpb.model.ui.component.DbTypeField
import com.intellij.jpa.jpb.model.ui.ptable.PTableRenderUtils
import com.intellij.jpa.jpb.model.ui.swing.JpbAbstractTableModel
import com.intellij.jpa.jpb.model.util.EntityUtil
import com.intellij.jpa.jpb.model.util.JpaUtils
import com.intellij.liquibase.common.ddl.DbMappingSettings
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.NlsSafe
import com.intellij.openapi.util.text.StringUtil
import com.intellij.ui.BooleanTableCellRenderer
import com.intellij.ui.ColoredTableCellRenderer
import com.intellij.ui.SimpleTextAttributes
import com.intellij.ui.components.JBScrollPane
import com.intellij.ui.table.JBTable
import com.intellij.util.ui.JBUI
import org.jetbrains.annotations.Nls
import java.awt.BorderLayout
import java.awt.Dimension
import java.awt.event.ItemEvent
import java.util.UUID
import javax.swing.DefaultCellEditor
import javax.swing.JPanel
import javax.swing.JTable
import javax.swing.JTextField
import javax.swing.event.CellEditorListener
import javax.swing.event.ChangeEvent

internal class AttributeValuesTable(
  val project: Project,
  val dbTypeField: DbTypeField,
  private val trackId: Boolean,
) : JPanel(BorderLayout()) {
  /**
   * Maps a column name to the first random UUID made for it, so repeated rendering shows one
   * stable value; it is stored with dashes and formatted per database on each read.
   */
  private val uuidValues = mutableMapOf<String, String>()
  /**
   * Replaced by prepareData; rows find their attribute here by comparing the row name with
   * attribute.column.
   */
  var allAttributes: List<EntityAttribute> = emptyList()
  val model: JpbAbstractTableModel<TableAttribute> = AttributeValuesTableModelClosure(this, mutableListOf())

  /**
   * Lazy, but the init block reads it at once, so it is built right after model, which is declared
   * above it.
   */
  val table: JBTable by lazy {
    JBTable(model).apply {
      rowHeight = JBUI.scale(32)
      visibleRowCount = JBUI.scale(8)
    }
  }

  init {
    for (columnIndex in listOf(COLUMN_NAME, COLUMN_TYPE, COLUMN_VALUE)) {
      table.getColumnModel().getColumn(columnIndex).cellRenderer = ColumnValueCellRenderer()
    }

    // The combo box is given a function rather than a fixed list. Whether Sequence is offered
    // depends on the current database and attributes.
    table.getColumnModel().getColumn(COLUMN_TYPE).cellEditor = ComboBoxEditor { getValueTypesForComboBox() }
    table.getColumnModel().getColumn(COLUMN_VALUE).cellEditor = DefaultCellEditor(JTextField()).apply {
      clickCountToStart = 1
    }

    // Finishing an edit ticks the checkbox of the selected row, so an edited row is always
    // included; this relies on the edited row also being the selected one.
    table.getColumnModel().getColumn(COLUMN_TYPE).cellEditor.addCellEditorListener(object : CellEditorListener {
      override fun editingStopped(e: ChangeEvent) {
        val value = table.getValueAt(table.selectedRow, COLUMN_SELECTED) as Boolean
        if (!value) {
          table.setValueAt(true, table.selectedRow, COLUMN_SELECTED)
        }
      }

      override fun editingCanceled(e: ChangeEvent) {}

    })
    table.getColumnModel().getColumn(COLUMN_VALUE).cellEditor.addCellEditorListener(object : CellEditorListener {
      override fun editingStopped(e: ChangeEvent) {
        val value = table.getValueAt(table.selectedRow, COLUMN_SELECTED) as Boolean
        if (!value) {
          table.setValueAt(true, table.selectedRow, COLUMN_SELECTED)
        }
      }

      override fun editingCanceled(e: ChangeEvent) {}

    })
    table.columnModel.getColumn(COLUMN_SELECTED).apply {
      cellEditor = JBTable.createBooleanEditor()
      cellRenderer = BooleanTableCellRenderer()
      maxWidth = 30
    }

    preferredSize = Dimension(500, 210)
    minimumSize = preferredSize

    add(JBScrollPane(table), BorderLayout.CENTER)

    // on a database change, recompute the value type of the first generated id row
    dbTypeField.addItemListener { event ->
      if (event.stateChange == ItemEvent.DESELECTED) return@addItemListener

      // Example: for a Long id with a sequence strategy, switching to MySQL sets Numeric and
      // switching back to PostgreSQL sets Sequence. A UUID id always gets String.
      val rows = model.data
      for (data in rows) {
        val attribute = allAttributes.firstOrNull { it.column == data.name }
        if (attribute != null && isIdWithSequenceOrAutoStrategy(attribute)) {
          // TableAttribute does not override equals, so indexOf finds this exact row object.
          val index = rows.indexOf(data)
          val datatype = attribute.datatype
          val type = if (isMySql() || datatype == Datatypes.BasicDatatype.UUID) {
            getValueType(datatype as? Datatypes.BasicDatatype)
          }
          else ValueType.Sequence
          table.setValueAt(type, index, COLUMN_TYPE)
          // Only the first generated-id row found is updated.
          break
        }
      }
    }
  }

  /**
   * Typed input is escaped for XML. Otherwise the renderer's default is used, and the quoted
   * literals '' and ' ' become an empty string and a single space. A null default turns into the
   * text "null".
   */
  fun getCorrectValue(nameColumn: String, type: ValueType, inputValue: String?): String =
    if (!inputValue.isNullOrEmpty())
      StringUtil.escapeXmlEntities(inputValue)
    else {
      when (val optionalValue = getValueForRenderer(nameColumn, type, inputValue)) {
        "''" -> ""
        "' '" -> " "
        else -> optionalValue.toString()
      }
    }

  /**
   * With no entity, the rows come from the join or collection table named by tableName.
   */
  fun prepareData(entity: Entity?, tableName: String) {
    clearTable()
    val generatorManager = JpabGeneratorManager.getInstance(project)
    allAttributes = if (entity != null)
      generatorManager.getTableAttributes(entity, dbTypeField.selectedItemTyped)
    else
      generatorManager.getJoinOrCollectionTableAttributes(tableName, true)

    model.setData(getMandatoryAndOtherAttributes())
  }

  private fun clearTable() {
    // The open editor is removed before the data is replaced, so a pending edit cannot land in a
    // row that no longer exists.
    table.removeEditor()
    table.clearSelection()
    model.setData(emptySet())
  }

  private fun getMandatoryAndOtherAttributes(): Set<TableAttribute> {
    if (allAttributes.isEmpty()) return emptySet()

    table.requestFocus()

    // Attributes with a blank column are dropped, and the rest are named by the physical naming
    // strategy. Each row starts with a null value, so the renderer shows the default.
    return getAllAttributesExceptId().sortedWith(AttributeValuesTableGetMandatoryAndOtherAttributesInlinedSortedByClosure<EntityAttribute>()).mapNotNull { attribute ->
      val attributeColumn = attribute.column
      if (attributeColumn.isNullOrBlank()) return@mapNotNull null
      val column = PhysicalNamingStrategy.getInstance(project).toColumnName(attributeColumn)!!

      val datatype = attribute.datatype as? Datatypes.BasicDatatype
      // Sequence is chosen only for a generated id on a non-MySQL database whose type is not UUID.
      // For example, a Long id on Oracle gets Sequence.
      val valueType = if (!isIdWithSequenceOrAutoStrategy(attribute) || isMySql() || datatype == Datatypes.BasicDatatype.UUID) {
        getValueType(datatype)
      }
      else ValueType.Sequence

      val value = null

      TableAttribute(
        attribute.isMandatory, column, valueType, value)
    }.toSet()
  }

  /**
   * Maps an attribute to the datatype its value is stored as. A relation takes the type of the
   * target's id. An ORDINAL enum becomes Integer and any other enum String. A converter gives its
   * database type, a primitive such as int gives its boxed form, and other string and number types
   * collapse to String and Integer.
   */
  private val EntityAttribute.datatype: Datatype
    get() {
      val type = type
      val converter = converter
      return when {
        type is Entity -> type.idAttribute.type
        this.isEnum -> if (this.enumType == EntityAttribute.EnumType.ORDINAL) Datatypes.BasicDatatype.Integer else Datatypes.BasicDatatype.String
        converter is JpaConverterModel -> Datatypes.BasicDatatype.getInstance(converter.dbTypeFqn)!!
        type is Datatypes.BasicDatatype && type.isPrimitive -> Datatypes.BasicDatatype.PRIMITIVE_TO_BOXED.getValue(type)
        type is Datatypes.BasicDatatype && type.isString -> Datatypes.BasicDatatype.String
        type is Datatypes.BasicDatatype && type.isNumber -> Datatypes.BasicDatatype.Integer
        else -> type
      }
    }

  /**
   * UUID counts as String because it is written as text. Types that are not basic, and unknown
   * types, give Null.
   */
  private fun getValueType(datatype: Datatypes.BasicDatatype?): ValueType {
    return when {
      datatype == null -> ValueType.Null
      datatype == Datatypes.BasicDatatype.Boolean -> ValueType.Boolean
      datatype.isString || datatype == Datatypes.BasicDatatype.UUID -> ValueType.String
      datatype.isNumber -> ValueType.Numeric
      datatype.isDate -> ValueType.Date
      else -> ValueType.Null
    }
  }

  /**
   * A non-empty typed value is returned as is. For empty input the checks run in order: sequence
   * name, id placeholder, UUID, then database default.
   */
  private fun getValueForRenderer(nameColumn: @NlsSafe String, selectedType: ValueType, inputValue: Any?): @NlsSafe String? {
    if (allAttributes.isEmpty() ||  selectedType == ValueType.Null) return null
    if (inputValue == null || inputValue == "") {
      val entityAttribute = allAttributes.firstOrNull { it.column == nameColumn } ?: return null

      val dbType = dbTypeField.selectedItemTyped ?: return null
      val defaultValues = DbMappingSettings.getInstance(dbType, project).defaultValues

      if (!isMySql() && isIdWithSequenceOrAutoStrategy(entityAttribute) && selectedType == ValueType.Sequence) {
        return entityAttribute.sequenceOrTableGeneratorName.let {
          // An unnamed generator falls back to a name that depends on the JPA provider; with no
          // match the null name is returned.
          if (it.isNullOrEmpty() && JpaUtils.isHibernateProject(project)) "hibernate_sequence"
          else if (it.isNullOrEmpty() &&
                   JpaUtils.isEclipseLinkProject(project) &&
                   entityAttribute.generatedStrategy == EntityAttribute.GeneratedStrategy.SEQUENCE) "seq_gen"
          else it
        }
      }
      // && binds tighter than ||, so every join-table key attribute gets the placeholder, and so
      // does every id that is not a UUID.
      if (entityAttribute.isId && entityAttribute.type != Datatypes.BasicDatatype.UUID || entityAttribute is PossiblyPkTableEntityAttribute) {
        return "/* put $nameColumn here */"
      }

      val attributeType = entityAttribute.datatype
      if (attributeType == Datatypes.BasicDatatype.UUID && selectedType == ValueType.String) {
        return getUuid(nameColumn, dbType)
      }

      val rawType = entityAttribute.type as? Datatypes.BasicDatatype
      // The raw type's default is tried first, but only when no converter changes the stored type.
      val value =
        if (rawType != null &&
            entityAttribute.converter == null &&
            defaultValues.containsKey(rawType))
          defaultValues.getValue(rawType)
        else if (defaultValues.containsKey(attributeType))
          defaultValues.getValue(attributeType as Datatypes.BasicDatatype)
        else null
      // When the user picks a type other than the attribute's natural one, that type's default is
      // used. For example, an Integer attribute set to String shows the default for String.
      // Computed and Sequence carry no datatype, so they keep value.
      return if (selectedType != getValueType(attributeType as? Datatypes.BasicDatatype) && selectedType.datatype != null) {
        defaultValues.getValue(selectedType.datatype)
      }
      else value
    }
    return inputValue.toString()
  }

  private fun getUuid(nameColumn: @NlsSafe String, dbType: DbType): String? {
    return if (uuidValues.containsKey(nameColumn)) {
      val oldValue = uuidValues.getValue(nameColumn).toString()
      getCorrectUuid(dbType, oldValue)
    }
    else {
      val value = UUID.randomUUID().toString()
      uuidValues[nameColumn] = value
      getCorrectUuid(dbType, value)
    }
  }

  private fun getTooltipText(table: JTable, column: Int, @Nls cellText: String): @Nls String? {
    val cellWidth = table.columnModel.getColumn(column).width
    val size = table.getFontMetrics(table.font).stringWidth(cellText)
    // A tooltip appears only when the full text is wider than the column.
    return if (size > cellWidth) cellText else null
  }

  private fun getCorrectUuid(dbType: DbType, uuid: @NlsSafe String): @NlsSafe String {
    // For Oracle the dashes are removed, which turns the 36-character UUID into 32 hex characters.
    return if (dbType != DbType.ORACLE && dbType != DbType.ORACLE_SID) uuid else uuid.replace("-", "")
  }

  private fun isIdWithSequenceOrAutoStrategy(entityAttribute: EntityAttribute): Boolean {
    return EntityUtil.isIdAttrWithSequenceOrAutoStrategy(entityAttribute, project)
  }

  private fun getValueTypesForComboBox(): Set<ValueType> {
    val allEnumTypes = ValueType.entries.toSet()

    // Sequence is offered only when ids are tracked, the database is not MySQL and some attribute
    // is a generated id.
    return if (trackId && !isMySql() && allAttributes.any { isIdWithSequenceOrAutoStrategy(it) }) allEnumTypes
    else allEnumTypes.minus(ValueType.Sequence)
  }

  /**
   * A null database counts as not MySQL.
   */
  private fun isMySql() = dbTypeField.selectedItemTyped.let { it == DbType.MYSQL || it == DbType.MYSQL_51 }

  private fun getAllAttributesExceptId() =
    if (trackId)
      /**
       * With tracking on, only IDENTITY ids are dropped, and join-table key attributes are kept.
       * With tracking off, all ids and key attributes are dropped.
       */
      allAttributes.filter { !(it.isId && it.generatedStrategy == EntityAttribute.GeneratedStrategy.IDENTITY) || it is PossiblyPkTableEntityAttribute }
    else
      allAttributes.filter { !it.isId && it !is PossiblyPkTableEntityAttribute }

  inner class ColumnValueCellRenderer : ColoredTableCellRenderer() {
    override fun customizeCellRenderer(
      table: JTable,
      value: Any?,
      selected: Boolean,
      hasFocus: Boolean,
      row: Int,
      column: Int,
    ) {
      // Rows whose checkbox cell is not a Boolean render nothing. Unticked rows are drawn greyed.
      val selectedValue = table.getValueAt(row, COLUMN_SELECTED) as? Boolean ?: return
      val textStyle = if (!selectedValue) SimpleTextAttributes.GRAYED_ATTRIBUTES else SimpleTextAttributes.REGULAR_ATTRIBUTES
      when (column) {
        COLUMN_NAME, COLUMN_TYPE -> append(value.toString(), textStyle)
        COLUMN_VALUE -> {
          val nameColumn = table.getValueAt(row, COLUMN_NAME)
          val type = table.getValueAt(row, COLUMN_TYPE)
          if (nameColumn is String && type is ValueType) {
            // An empty value cell shows the computed default, abbreviated to fit the column.
            val resultValue = getValueForRenderer(nameColumn, type, value).toString()
            val cellText = PTableRenderUtils.getAbbreviatedText(table, column, resultValue, null)
            toolTipText = getTooltipText(table, column, resultValue)
            append(cellText, textStyle)
          }
        }
      }
    }
  }

  /**
   * One table row. selected, type and value are changed by the model's edits.
   */
  class TableAttribute(var selected: Boolean, val name: @NlsSafe String, var type: ValueType, var value: @NlsSafe String?)

  /**
   * attrName is the Liquibase column attribute the value is written under. datatype selects the
   * database default when this type is picked over the natural one.
   */
  enum class ValueType(val attrName: String, val datatype: Datatypes.BasicDatatype? = null) {
    Null("value"),
    String("value", Datatypes.BasicDatatype.String),
    Numeric("valueNumeric", Datatypes.BasicDatatype.Integer),
    Date("valueDate", Datatypes.BasicDatatype.Date),
    Boolean("valueBoolean", Datatypes.BasicDatatype.Boolean),
    Computed("valueComputed"),
    Sequence("valueSequenceNext"),
  }

  /**
   * These indexes must match the column order of the model.
   */
  companion object {
    private const val COLUMN_SELECTED = 0
    private const val COLUMN_NAME = 1
    private const val COLUMN_TYPE = 2
    private const val COLUMN_VALUE = 3
  }
}
