/*
 * Builds the modal dialog where the user picks both sides of a Liquibase diff: a source (database
 * connection or persistence unit model) and a target (database connection or snapshot file), plus
 * the scope of entities to compare. Radio buttons drive two card panels that swap the input field
 * for each side. Values are restored from project settings when the dialog opens and written back
 * in commit. Callers read the chosen persistence unit, scope, diff types and DbProperties through
 * the ChangeLogCreationInfo getters. The OK action runs in a child coroutine scope that dispose
 * cancels.
 */
package com.intellij.liquibase.common.gui

import com.intellij.icons.AllIcons
import com.intellij.ide.scratch.ScratchFileService
import com.intellij.ide.scratch.ScratchRootType
import com.intellij.jpa.jpb.model.action.StructureKeys
import com.intellij.jpa.jpb.model.action.getActionEntityClasses
import com.intellij.jpa.jpb.model.action.creation.EventDataProviderEP
import com.intellij.jpa.jpb.model.config.JpaBuddyIdeaProjectConfig
import com.intellij.jpa.jpb.model.config.JpbDataSourceConfig
import com.intellij.jpa.jpb.model.config.PersistenceUnitConfig
import com.intellij.jpa.jpb.model.core.model.AbstractRdbmsStore
import com.intellij.jpa.jpb.model.core.model.dbprop.DbProperties
import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpa.jpb.model.help.JpaHelpConstants
import com.intellij.jpa.jpb.model.model.EntityPsi
import com.intellij.jpa.jpb.model.orm.model.OrmUnit
import com.intellij.jpa.jpb.model.ui.selectedItemTyped
import com.intellij.jpa.jpb.model.ui.StudioMigPanel
import com.intellij.jpa.jpb.model.ui.component.DataSourceField
import com.intellij.jpa.jpb.model.ui.dialog.HDialogWrapper
import com.intellij.jpa.jpb.model.util.OrmUtil
import com.intellij.jpa.jpb.model.util.module
import com.intellij.liquibase.common.LiquibaseCoroutineScopeHolder
import com.intellij.liquibase.common.LiquibaseSnapshotHelper
import com.intellij.liquibase.common.LiquibaseSnapshotWrapper
import com.intellij.liquibase.common.PersistenceUnitField
import com.intellij.liquibase.common.config.ChangelogDiffType
import com.intellij.liquibase.common.config.DiffGenerationConfig
import com.intellij.liquibase.common.gui.settings.db.LiquibaseConfigurable
import com.intellij.liquibase.common.msg.LiquibaseResourceBundle
import com.intellij.liquibase.common.orm.OrmDiffModelProvider
import com.intellij.liquibase.common.util.SqlActionUtils
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.application.EDT
import com.intellij.openapi.application.ModalityState
import com.intellij.openapi.application.asContextElement
import com.intellij.openapi.application.readAction
import com.intellij.openapi.fileChooser.FileChooserDescriptor
import com.intellij.openapi.fileChooser.ex.FileTextFieldImpl
import com.intellij.openapi.fileChooser.ex.LocalFsFinder
import com.intellij.openapi.fileChooser.impl.FileChooserFactoryImpl
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.guessProjectDir
import com.intellij.openapi.ui.TextBrowseFolderListener
import com.intellij.openapi.ui.TextFieldWithBrowseButton
import com.intellij.openapi.ui.ValidationInfo
import com.intellij.openapi.ui.popup.JBPopupFactory
import com.intellij.openapi.util.NlsContexts
import com.intellij.openapi.util.NlsSafe
import com.intellij.openapi.util.SystemInfo
import com.intellij.openapi.vfs.VfsUtil
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.psi.search.GlobalSearchScopesCore
import com.intellij.ui.ColoredListCellRenderer
import com.intellij.ui.ContextHelpLabel
import com.intellij.ui.LayeredIcon
import com.intellij.ui.SimpleTextAttributes
import com.intellij.ui.components.JBLabel
import com.intellij.ui.components.JBRadioButton
import com.intellij.ui.components.fields.ExtendableTextComponent
import com.intellij.ui.components.fields.ExtendableTextField
import com.intellij.ui.components.panels.VerticalLayout
import com.intellij.util.ui.JBFont
import com.intellij.util.ui.JBUI
import com.intellij.util.ui.UIUtil
import com.intellij.util.ui.components.BorderLayoutPanel
import com.intellij.xml.util.XmlStringUtil

import java.awt.CardLayout
import java.awt.Component
import java.awt.Dimension
import java.awt.event.ActionEvent
import java.awt.event.ActionListener
import java.nio.file.Paths

import javax.swing.ButtonGroup
import javax.swing.Icon
import javax.swing.JCheckBox
import javax.swing.JComponent
import javax.swing.JList
import javax.swing.JPanel
import javax.swing.ListSelectionModel

import kotlin.io.path.relativeTo

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import net.miginfocom.layout.AC
import net.miginfocom.layout.CC

import org.jetbrains.annotations.Nls

/**
 * Property initializers run in declaration order before the init block, so every field below
 * exists by the time init() calls createCenterPanel.
 */
open class DiffChangeLogCreationDialog(project: Project) : HDialogWrapper(project), ChangeLogCreationInfo {
  private val myLiquibaseSnapshotHelper = LiquibaseSnapshotHelper.getInstance(project)
  private val projectConfig = JpaBuddyIdeaProjectConfig.getInstance(project)
  private val diffGeneratorConfig = DiffGenerationConfig.getInstance(project)
  private val persistenceUnitConfig = PersistenceUnitConfig.getInstance(project)
  protected val dataSourceConfig: JpbDataSourceConfig = JpbDataSourceConfig.getInstance(project)

  /**
   * Assigned only in createCenterPanel, which init() calls from the constructor.
   */
  private lateinit var mainPanel: StudioMigPanel

  /**
   * The two source buttons and the two target buttons form separate ButtonGroups, so one choice
   * per side is selected at a time.
   */
  val sourceDbBtn = JBRadioButton(LiquibaseResourceBundle.message("db"))
  val sourceModelBtn = JBRadioButton(LiquibaseResourceBundle.message("model"))
  val targetDbBtn = JBRadioButton(LiquibaseResourceBundle.message("db"))
  val targetSnapshotBtn = JBRadioButton(LiquibaseResourceBundle.message("snapshot"))

  protected val sourceModelField = PersistenceUnitField(project)
  protected val sourceDbField = DataSourceField(project)
  protected val targetDbField = DataSourceField(project)
  /**
   * Receives the persistence unit field's selection at construction time, before
   * sourceModelField.init() runs in createCenterPanel.
   */
  protected val diffScopeComboBox = DiffScopeComboBox(
    project,
    sourceModelField.field.selectedItemTyped
  )
  /**
   * Shown only when the source is a model and the target is a database (see
   * updateDefaultDbConnectionUiState); when checked, commit stores the target connection as the
   * persistence unit's default.
   */
  protected val defaultDbConnectionCheckBox = JCheckBox().apply {
    text = LiquibaseResourceBundle.message("default.connection.persistence.unit")
  }

  /**
   * Scratch-root path; snapshot files whose parent equals it are sorted last in the dropdown and
   * rendered with a scratch label.
   */
  private val scratchDir = Paths.get(ScratchFileService.getInstance().getRootPath(ScratchRootType.getInstance()))

  protected val sourceSnapshotField = createSnapshotField()
  protected val targetSnapshotField = createSnapshotField()

  protected val updateSourceFieldChangeListener = UpdateSourceFieldChangeListener()
  protected val updateTargetFieldChangeListener = UpdateTargetFieldChangeListener()

  /**
   * Cancelled in dispose, which stops any OK-action or source-model coroutine still running.
   */
  private val coroutineScope = LiquibaseCoroutineScopeHolder.childScope(project, "DiffChangeLogCreationDialog")

  /**
   * The source panel gets three cards (db, model, snapshot); the target panel gets two (db,
   * snapshot).
   */
  val sourceFieldPanel = CardPanel()
  val targetFieldPanel = CardPanel()

  init {
    title = LiquibaseResourceBundle.message("diff.database.change.log")
    isResizable = false
    init()
  }

  /**
   * Listeners are registered before applySettingsValues, because its doClick calls must fire them
   * to show the right cards and checkbox state.
   */
  override fun createCenterPanel(): JComponent {
    initDbField(sourceDbField)
    initDbField(targetDbField)
    sourceModelField.init()
    // Both snapshot paths default to the project directory; the target prefers its saved path, and
    // applySettingsValues may later override the source path.
    sourceSnapshotField.text = project.guessProjectDir()?.path.orEmpty()
    targetSnapshotField.text = projectConfig.targetSnapshotValue ?: project.guessProjectDir()?.path.orEmpty()

    sourceFieldPanel.apply {
      addToCard(RefreshableDataSourceField.wrapToRefreshableIfNeeded(sourceDbField), DB_CARD_NAME)
      addToCard(sourceModelField, MODEL_CARD_NAME)
      addToCard(sourceSnapshotField, SNAPSHOT_CARD_NAME)
    }
    targetFieldPanel.apply {
      addToCard(RefreshableDataSourceField.wrapToRefreshableIfNeeded(targetDbField), DB_CARD_NAME)
      addToCard(targetSnapshotField, SNAPSHOT_CARD_NAME)
    }
    sourceDbBtn.addActionListener(updateSourceFieldChangeListener)
    sourceModelBtn.addActionListener(updateSourceFieldChangeListener)
    // Keeps the default-connection checkbox in sync whenever another target connection is chosen.
    val targetDbActionListener = TargetDbActionListener()
    targetDbField.field.addActionListener(targetDbActionListener)
    sourceModelField.addActionListener(SourceModelActionListener())

    targetDbBtn.addActionListener(updateTargetFieldChangeListener)
    targetSnapshotBtn.addActionListener(updateTargetFieldChangeListener)

    applySettingsValues()

    // Columns 0 and 2 each take half the width; column 1 holds only the diff icon between source
    // and target.
    val c = AC().index(0).grow().size("50%")
      .index(2).grow().size("50%")
    mainPanel = StudioMigPanel(columnConstraints = c)
    mainPanel.add(createTittleLabel(LiquibaseResourceBundle.message("diff.source.title")))
    // spanY(5) makes the icon cover all five rows: titles, descriptions, radio buttons, input
    // fields and the scope row.
    mainPanel.add(JBLabel(AllIcons.Actions.Diff), CC().spanY(5).gapLeft("10px").gapRight("10px"))
    mainPanel.add(createTittleLabel(LiquibaseResourceBundle.message("diff.target.title")), CC().wrap())
    mainPanel.add(createDescriptionPanel(LiquibaseResourceBundle.message("diff.source.description.title"),
                                         LiquibaseResourceBundle.message("diff.source.description")), CC().grow())
    mainPanel.add(createDescriptionPanel(LiquibaseResourceBundle.message("diff.target.description.title"),
                                         LiquibaseResourceBundle.message("diff.target.description")), CC().grow().wrap())
    mainPanel.add(createSourceRadioBtnPanel())
    mainPanel.add(createTargetRadioBtnPanel(), CC().wrap())
    mainPanel.add(sourceFieldPanel, CC().grow().minWidth("400px"))
    mainPanel.add(targetFieldPanel, CC().grow().minWidth("400px").wrap())
    mainPanel.add(BorderLayoutPanel(10, 4).apply {
      addToLeft(JBLabel(LiquibaseResourceBundle.messageWithColon("scope")))
      addToCenter(diffScopeComboBox)
    }, CC().gapLeft("3px").width("100%"))
    mainPanel.add(defaultDbConnectionCheckBox, CC().gapLeft("5px").wrap())
    return mainPanel
  }

  /**
   * Shrinks the combo so the field plus its action buttons fit the 400px cell, e.g. two action ids
   * give 400 - 30 * 2 = 340 pixels.
   */
  protected fun initDbField(dbField: DataSourceField) {
    dbField.initItems()
    val dbFieldWidth = CELL_WIDTH - DB_FIELD_ACTION_BTN_WIDTH * dbField.actionIds.size
    dbField.field.maximumSize = Dimension(dbFieldWidth, Int.MAX_VALUE)
  }

  /**
   * Restores the last choices. doClick rather than setSelected is used so the card listeners run.
   * Any saved source type other than DB falls back to the model, and any target type other than
   * SNAPSHOT falls back to DB.
   */
  protected fun applySettingsValues() {
    val sourceDiffType = diffGeneratorConfig.sourceDiffType
    val targetDiffType = diffGeneratorConfig.targetDiffType

    if (sourceDiffType == ChangelogDiffType.DB) sourceDbBtn.doClick() else sourceModelBtn.doClick()
    if (targetDiffType == ChangelogDiffType.SNAPSHOT) targetSnapshotBtn.doClick() else targetDbBtn.doClick()

    sourceDbField.selectByDataSourceId(diffGeneratorConfig.sourceDbValue)
    sourceModelField.selectByPersistenceName(diffGeneratorConfig.sourceModelValue)
    diffGeneratorConfig.sourceSnapshotValue?.let { sourceSnapshotField.text = it }
    // The saved target connection is restored only when the source is not the model.
    if (!sourceModelBtn.isSelected) targetDbField.selectByDataSourceId(projectConfig.targetDbValue)
    projectConfig.targetSnapshotValue?.let { targetSnapshotField.text = it }
  }

  /**
   * Preselects from the invoking action. An ORM unit in the event wins; otherwise the module of
   * the PSI element selects the source unit. A relational data store selects the target. Entity
   * classes in the event narrow the scope to those entities and force the model source.
   */
  fun initByActionEvent(e: AnActionEvent) {
    e.getData(StructureKeys.ORM_UNIT)?.let {
      sourceModelBtn.doClick()
      sourceModelField.selectByPersistenceName(it.name)
    } ?: (e.getData(CommonDataKeys.PSI_ELEMENT)
       ?.let { context -> context.module() })?.let { module ->
         sourceModelBtn.doClick()
         sourceModelField.selectByModule(module)
       }
    EventDataProviderEP.AGGREGATOR_NOT_DEFAULT.getRdbmsDataStore(e)?.let {
      targetDbBtn.doClick()
      targetDbField.selectByDataSourceId(it.id)
      // When invoked from a database console editor, the target connection is locked to that
      // console's store.
      if (SqlActionUtils.isCurrentEditorDbConsole(project)) {
        targetDbField.isEnabled = false
      }
    }
    getActionEntityClasses(e, OrmDiffModelProvider.getSupportedFrameworks(project)).takeIf { it.isNotEmpty() }?.let { classes ->
      setSearchScope(DiffScope.SelectedEntities, classes.map { EntityPsi.getInstance(it) })
      sourceModelBtn.doClick()
    }
  }

  /**
   * Builds a text field for a snapshot path with three entry paths: typed text with completion, a
   * browse dialog, and a dropdown of snapshots found in the project and scratch directory.
   */
  private fun createSnapshotField(): TextFieldWithBrowseButton {
    // Only single files can be chosen. The filter below hides any file for which the helper cannot
    // determine a database short name.
    val descriptor = FileChooserDescriptor(
      true,
      false,
      false,
      false,
      false,
      false
    ).withShowHiddenFiles(false)
      .withTreeRootVisible(true)
    val chooserDescriptor = descriptor.withFileFilter {
      myLiquibaseSnapshotHelper.getDbShorName(it) != null
    }
    chooserDescriptor.isForcedToUseIdeaFileChooser = true
    val f = ExtendableTextField()
    val searchHelper = LiquibaseSnapshotHelper.getInstance(project)
    // Snapshot files are searched once, on first use.
    val allSnapshotFiles by lazy {
      val scope = run {
        // Project scope is widened with the scratch directory when that directory exists on disk.
        var snapshotSearchScope = GlobalSearchScope.projectScope(project)
        VfsUtil.findFile(scratchDir, true)?.let { scratchVf ->
          snapshotSearchScope = snapshotSearchScope.union(
            GlobalSearchScopesCore.directoryScope(project, scratchVf, true))
        }
        snapshotSearchScope
      }
      // False sorts before true, so project files come first, then by parent directory, then by
      // full path; e.g. /p/a/s1.json precedes /p/b/s0.json, and both precede any scratch file.
      searchHelper.findAllSnapshotFiles(scope).map { it.snapshotFile }.sortedWith(
        compareBy<VirtualFile> { Paths.get(it.path).parent == scratchDir }.thenBy { Paths.get(it.path).parent }.thenBy { it.path }
      )
    }
    val extension = ExtendableTextComponent.Extension.create(
      AllIcons.General.ArrowDown,
      LiquibaseResourceBundle.message("show.project.snapshots"),
    ) {
      // Opens a single-selection popup under the field, at least as wide as the field; choosing an
      // item writes its path into the text.
      val builder = JBPopupFactory.getInstance().createPopupChooserBuilder(allSnapshotFiles)
        .setSelectionMode(ListSelectionModel.SINGLE_SELECTION)
        .setRenderer(SnapshotFileRenderer())
      builder.setItemChosenCallback {
        f.setText(Paths.get(it.path).toString())
      }
        .setMinSize(Dimension(f.width, -1))
        .createPopup().showUnderneathOf(f)
    }

    // Attaches path completion over the local file system, filtered by the same descriptor and
    // disposed with the dialog.
    val snapshotFileField = FileTextFieldImpl(f, LocalFsFinder(),
      LocalFsFinder.FileChooserFilter(chooserDescriptor, true), FileChooserFactoryImpl.getMacroMap(), disposable).field

    // The browse button reuses the chooser descriptor; the dropdown arrow is added only when the
    // inner text field is extendable.
    return DiffChangeLogCreationDialogCreateSnapshotFieldClosure(snapshotFileField).apply {
      addBrowseFolderListener(TextBrowseFolderListener(chooserDescriptor))
      setButtonIcon(AllIcons.General.OpenDiskHover)
      (textField as? ExtendableTextField)?.addExtension(extension)
    }
  }

  private fun createTargetRadioBtnPanel(): Component {
    ButtonGroup().apply {
      add(targetDbBtn)
      add(targetSnapshotBtn)
    }
    val panel = JPanel(VerticalLayout(4)).apply {
      add(targetDbBtn)
      add(targetSnapshotBtn)
    }
    return panel
  }

  private fun createSourceRadioBtnPanel(): Component {
    ButtonGroup().apply {
      add(sourceDbBtn)
      add(sourceModelBtn)
    }
    val panel = JPanel(VerticalLayout(4)).apply {
      add(sourceDbBtn)
      add(sourceModelBtn)
    }

    return panel
  }

  /**
   * The title is wrapped in HTML so the label can wrap, and the description is shown through a
   * context-help icon on the right.
   */
  private fun createDescriptionPanel(@NlsContexts.Label title: String, @NlsContexts.Tooltip description: String): Component {
    val descriptionLabel = JBLabel().apply {
      text = XmlStringUtil.wrapInHtml(title)
    }
    return BorderLayoutPanel(10, 0).apply {
      addToCenter(descriptionLabel)
      addToRight(ContextHelpLabel.create(description))
    }
  }

  /**
   * Section heading at 16pt bold.
   */
  private fun createTittleLabel(@NlsContexts.Label title: String) = JBLabel(title).apply {
    font = JBFont.create(JBUI.Fonts.label(16F).asBold())
  }

  override fun getConfigurableName(): String? = LiquibaseConfigurable.DISPLAY_NAME

  override fun getHelpId(): String = JpaHelpConstants.PluginDoc.generalDifferentialScriptsGenerationFlow

  /**
   * Shows the card that matches the selected source button, then recomputes checkbox visibility,
   * since that depends on both sides.
   */
  inner class UpdateSourceFieldChangeListener : ActionListener {
    override fun actionPerformed(e: ActionEvent?) {
      when {
        sourceDbBtn.isSelected -> sourceFieldPanel.show(DB_CARD_NAME)
        sourceModelBtn.isSelected -> sourceFieldPanel.show(MODEL_CARD_NAME)
      }
      updateDefaultDbConnectionUiState()
    }
  }

  /**
   * Mirror of the source listener for the target pair.
   */
  inner class UpdateTargetFieldChangeListener : ActionListener {
    override fun actionPerformed(e: ActionEvent?) {
      when {
        targetDbBtn.isSelected -> targetFieldPanel.show(DB_CARD_NAME)
        targetSnapshotBtn.isSelected -> targetFieldPanel.show(SNAPSHOT_CARD_NAME)
      }
      updateDefaultDbConnectionUiState()
    }
  }

  /**
   * Setting null first makes the second assignment a real selection change, so the model field's
   * listeners run again for the same unit.
   */
  private fun updateDefaultDbConnectionUiState() {
      defaultDbConnectionCheckBox.isVisible = sourceModelBtn.isSelected && targetDbBtn.isSelected
      if (defaultDbConnectionCheckBox.isVisible) {
        // re-select the current item so that the field is updated
        val selectedItem = sourceModelField.field.selectedItem
        sourceModelField.field.selectedItem = null
        sourceModelField.field.selectedItem = selectedItem
      }
  }

  /**
   * Card container with a gray hint line above the active card; the card names are the companion
   * constants.
   */
  class CardPanel : BorderLayoutPanel(0, 4) {
    val cardLayout = CardLayout()
    val cardPanel = JPanel(cardLayout)
    val descriptionLabel = JBLabel().apply {
      isCopyable = true
      allowAutoWrapping = true
      foreground = UIUtil.getContextHelpForeground()
      // On macOS the hint font is made 2 points smaller.
      if (SystemInfo.isMac) {
        font = font.deriveFont(font.size2D - 2f)
      }
    }
    init {
      addToTop(descriptionLabel)
      addToCenter(cardPanel)
    }

    fun addToCard(component: Component, name: String) {
      cardPanel.add(component, name)
    }
    /**
     * Any name other than db or model shows the snapshot hint.
     */
    fun show(name: String) {
      cardLayout.show(cardPanel, name)
      descriptionLabel.text = when(name) {
        DB_CARD_NAME -> LiquibaseResourceBundle.message("select.db.connection")
        MODEL_CARD_NAME -> LiquibaseResourceBundle.message("select.persistence.unit")
        else -> LiquibaseResourceBundle.message("select.snapshot.file")
      }
    }
  }

  /**
   * Renders each snapshot as its file name followed by a gray location.
   */
  inner class SnapshotFileRenderer : ColoredListCellRenderer<VirtualFile>() {
    override fun customizeCellRenderer(
      list: JList<out VirtualFile?>,
      @NlsSafe value: VirtualFile?,
      index: Int,
      selected: Boolean,
      hasFocus: Boolean,
    ) {

      value?.apply {
        append(name)
        // For a scratch file, the location is a scratch label and the JSON icon is overlaid with
        // the scratch icon. Otherwise the location is the parent relative to the project
        // directory, e.g. /home/p/src/db/s.json under /home/p gives src/db; with no project
        // directory it stays absolute.
        val directory = Paths.get(path).parent
        var customIcon: Icon = AllIcons.FileTypes.Json
        var directoryStr: @NlsSafe String = Paths.get(path).parent.toString()
        if (directory == scratchDir) {
          directoryStr = LiquibaseResourceBundle.message("scratch.file")
          customIcon = LayeredIcon.create(customIcon, AllIcons.Actions.Scratch)
        }
        else project.guessProjectDir()?.let {
          directoryStr = Paths.get(path).parent.relativeTo(Paths.get(it.path)).toString()
        }
        append(" $directoryStr", SimpleTextAttributes.GRAY_ATTRIBUTES)
        setIcon(customIcon)
      }
    }
  }

  override fun getPersistenceUnit(): OrmUnit? {
    return sourceModelField.persistenceUnit
  }

  /**
   * Falls back to AllPlaces when nothing is selected.
   */
  override fun getDiffScope(): DiffScope {
    return diffScopeComboBox.childComponent.selectedItemTyped ?: DiffScope.AllPlaces
  }

  /**
   * Hard cast: it throws if nothing is selected, so it is read only after doValidate has checked
   * the source connection.
   */
  val sourceDbValue: AbstractRdbmsStore get() = sourceDbField.getSelectedDataSource() as AbstractRdbmsStore

  /**
   * Non-null assertion; validateSnapshotField rejects paths for which the helper returns no
   * wrapper, so the same check must pass first.
   */
  val sourceSnapshotValue: LiquibaseSnapshotWrapper get() = convertPathToSnapshotWrapper(sourceSnapshotField.text.trim())!!

  /**
   * Safe cast, so a missing or non-relational selection yields null instead of throwing.
   */
  val targetDbValue: AbstractRdbmsStore? get() = targetDbField.field.selectedItemTyped as? AbstractRdbmsStore

  val targetSnapshotValue: LiquibaseSnapshotWrapper get() = convertPathToSnapshotWrapper(targetSnapshotField.text.trim())!!

  /**
   * The else branch covers types a subclass may return from the open targetDiffType.
   */
  override fun getTargetDbProperties(): DbProperties? {
    return when(targetDiffType) {
      ChangelogDiffType.DB -> targetDbValue?.dbProperties
      ChangelogDiffType.SNAPSHOT -> targetSnapshotValue.createDbProperties()
      else -> null
    }
  }

  override fun getSourceDbProperties(): DbProperties? {
    return when(getSourceDiffType()) {
      ChangelogDiffType.DB -> sourceDbValue.dbProperties
      ChangelogDiffType.SNAPSHOT -> sourceSnapshotValue.createDbProperties()
      else -> null
    }
  }

  private fun convertPathToSnapshotWrapper(path: String): LiquibaseSnapshotWrapper? = myLiquibaseSnapshotHelper.createSnapshotWrapper(path)

  /**
   * Only DB or MODEL is ever returned for the source.
   */
  override fun getSourceDiffType(): ChangelogDiffType = if (sourceDbBtn.isSelected) ChangelogDiffType.DB else ChangelogDiffType.MODEL

  open val targetDiffType: ChangelogDiffType get() = if (targetSnapshotBtn.isSelected) ChangelogDiffType.SNAPSHOT else ChangelogDiffType.DB

  /**
   * Checks run in order, and the first failure is returned. Database-to-snapshot pairs are
   * rejected, then each selected connection must exist and be valid, then each required snapshot
   * path, then a non-empty entity list for SelectedEntities.
   */
  override fun doValidate(): ValidationInfo? {
    val sourceDiffType = getSourceDiffType()
    val targetDiffType = targetDiffType
    if (sourceDiffType == ChangelogDiffType.DB && targetDiffType == ChangelogDiffType.SNAPSHOT) {
      return ValidationInfo(LiquibaseResourceBundle.message("db.to.snapshot.diff.unavailable"))
    }
    if (sourceDiffType == ChangelogDiffType.DB) {
      val dataSource = sourceDbField.getSelectedDataSource()
      if (dataSource == null) {
        return createRequiredValidateInfo(JpaModelBundle.message("db.connection"))
      }
      else if (!dataSource.isValid) {
        return ValidationInfo(LiquibaseResourceBundle.message("db.connection.is.inactive"), sourceDbField.childComponent)
      }
    }
    if (targetDiffType == ChangelogDiffType.DB) {
      val dataSource = targetDbField.getSelectedDataSource()
      if (dataSource == null) {
        return createRequiredValidateInfo(JpaModelBundle.message("db.connection"))
      }
      else if (!dataSource.isValid) {
        return ValidationInfo(LiquibaseResourceBundle.message("db.connection.is.inactive"), targetDbField.childComponent)
      }
    }
    if (sourceDiffType == ChangelogDiffType.SNAPSHOT) {
      validateSnapshotField(sourceSnapshotField)?.let { return it }
    }
    if (targetDiffType == ChangelogDiffType.SNAPSHOT) {
      validateSnapshotField(targetSnapshotField)?.let { return it }
    }

    if (getDiffScope() == DiffScope.SelectedEntities) {
      if (diffScopeComboBox.selectedEntities.isEmpty()) {
        return ValidationInfo(JpaModelBundle.message("select.at.least.one.entity"), diffScopeComboBox)
      }
    }
    return super.doValidate()
  }

  /**
   * The dialog's modality is passed into the coroutine so EDT steps can run while the dialog is
   * still modal. An empty persistence unit for a model source triggers a question on the EDT. A
   * false answer returns early and leaves the dialog open; otherwise the unit list is refreshed
   * under a read action before the final EDT step.
   */
  override fun doOKAction() {
    val state = ModalityState.stateForComponent(rootPane)

    coroutineScope.launch(state.asContextElement()) {
      val puIsEmpty = getSourceDiffType() == ChangelogDiffType.MODEL && readAction { sourceModelField.isSelectedPersistenceUnitEmpty() }
      if (puIsEmpty) {
        val updatePersistenceUnit = withContext(Dispatchers.EDT,
          DiffChangeLogCreationDialogDoOKActionIsUpdatePersistenceUnitClosure1x1(this@DiffChangeLogCreationDialog))
        if (!updatePersistenceUnit) {
          return@launch
        }
        readAction { sourceModelField.updatePersistenceUnitItems() }
      }
      withContext(Dispatchers.EDT,
        DiffChangeLogCreationDialogDoOKActionClosure1x2(this@DiffChangeLogCreationDialog))
    }
  }

  // Runs the inherited OK action; used from the OK action coroutine.
  internal fun superDoOKAction() {
    super.doOKAction()
  }

  /**
   * Blank text is reported as a missing required field; text the helper cannot turn into a
   * snapshot wrapper is reported as an invalid path.
   */
  private fun validateSnapshotField(snapshotField: TextFieldWithBrowseButton): ValidationInfo? {
    val snapshotPath = snapshotField.text.trim()
    if (snapshotPath.isEmpty()) {
      return createRequiredValidateInfo(LiquibaseResourceBundle.message("snapshot"))
    }
    else if (convertPathToSnapshotWrapper(snapshotPath) == null) {
      return ValidationInfo(LiquibaseResourceBundle.message("invalid.snapshot.path"))
    }
    return null
  }

  private fun createRequiredValidateInfo(fieldName: @Nls String): ValidationInfo {
    return ValidationInfo(JpaModelBundle.message("field.required", fieldName))
  }

  override fun commit() {
    saveUserSettings()
  }

  /**
   * Source values go to the diff configuration and target values to the project configuration,
   * matching where applySettingsValues reads them. Only the value for the chosen type is
   * overwritten, so the other saved values survive.
   */
  private fun saveUserSettings() {
    val sourceDiffType = getSourceDiffType()
    diffGeneratorConfig.sourceDiffType = sourceDiffType
    val targetDiffType = targetDiffType
    diffGeneratorConfig.targetDiffType = targetDiffType
    when (sourceDiffType) {
      ChangelogDiffType.DB -> diffGeneratorConfig.sourceDbValue = sourceDbValue.id
      ChangelogDiffType.SNAPSHOT -> diffGeneratorConfig.sourceSnapshotValue = sourceSnapshotField.text
      ChangelogDiffType.MODEL -> diffGeneratorConfig.sourceModelValue = sourceModelField.persistenceUnitName
    }
    if (targetDiffType == ChangelogDiffType.DB) {
      projectConfig.targetDbValue = targetDbValue?.id
    }
    else if (targetDiffType == ChangelogDiffType.SNAPSHOT) projectConfig.targetSnapshotValue = targetSnapshotField.text

    // Only a visible and checked checkbox records the default connection, and only when a
    // persistence unit is set.
    if (defaultDbConnectionCheckBox.isVisible && defaultDbConnectionCheckBox.isSelected) {
      getPersistenceUnit()?.let {
        dataSourceConfig.saveDefaultDbConnection(it.name, targetDbValue?.id)
      }
    }
    saveDefaultSearchScope()
  }

  /**
   * AllPlaces and SelectedEntities are stored as null; any other scope is stored by id on the
   * matching persistence unit. It exits early when the scope combo is hidden or no unit is
   * selected or found.
   */
  private fun saveDefaultSearchScope() {
    if (!diffScopeComboBox.isVisible) return
    val selectedPersistenceUnit = sourceModelField.field.selectedItemTyped ?: return
    val foundPersistenceUnit = persistenceUnitConfig.findByName(selectedPersistenceUnit.name)

    val searchScope = diffScopeComboBox.childComponent.selectedItemTyped
    val defaultSearchScopeId = if (listOf(DiffScope.AllPlaces, DiffScope.SelectedEntities).contains(searchScope)) null else searchScope?.id
    foundPersistenceUnit?.defaultSearchScope = defaultSearchScopeId
  }

  fun setSelectedPersistenceUnit(name: String) {
    sourceModelField.selectByPersistenceName(name)
  }

  override fun dispose() {
    coroutineScope.cancel()
    super.dispose()
  }

  /**
   * Also switches the source unit to the ORM unit of the first entity whose containing file
   * resolves to one.
   */
  fun setSearchScope(diffScope: DiffScope, selectedEntities: List<EntityPsi>) {
    diffScopeComboBox.setSearchScope(diffScope, selectedEntities)
    selectedEntities.firstNotNullOfOrNull {
      OrmUtil.getOrmUnitForPsiFile(it.psiClass.containingFile)
    }?.let {
      setSelectedPersistenceUnit(it.name)
    }
  }
  /**
   * Does nothing without a selected persistence unit; otherwise it launches the closure with the
   * unit and name under the dialog's modality.
   */
  inner class SourceModelActionListener : ActionListener {
    override fun actionPerformed(e: ActionEvent?) {
      val persistenceUnitName = getPersistenceUnit()?.name ?: return
      val selectedPu = sourceModelField.field.selectedItemTyped
      coroutineScope.launch(ModalityState.stateForComponent(rootPane).asContextElement(),
        block = DiffChangeLogCreationDialogSourceModelActionListenerActionPerformedClosure(
          this@DiffChangeLogCreationDialog,
          selectedPu,
          persistenceUnitName,
          ))
    }
  }
  /**
   * Runs only while the checkbox is visible. It ticks the box exactly when the persistence unit's
   * stored default connection id equals the selected target store's id, and clears it when either
   * is missing.
   */
  inner class TargetDbActionListener : ActionListener {
    override fun actionPerformed(e: ActionEvent?) {
      if (!defaultDbConnectionCheckBox.isVisible) return
      val dataStore = targetDbValue
      val persistenceUnitName: String? = getPersistenceUnit()?.name
      if (persistenceUnitName == null || dataStore == null) {
        defaultDbConnectionCheckBox.isSelected = false
        return
      }
      val dbConnectionId = dataSourceConfig.findDbConnectionIdByPersistenceUnitName(persistenceUnitName)
      defaultDbConnectionCheckBox.isSelected = dbConnectionId == dataStore.id
    }
  }

  /**
   * Card names are CardLayout keys. CELL_WIDTH matches the 400px minimum field width in the
   * layout, and the button width is what initDbField subtracts per action id.
   */
  companion object {
    const val DB_CARD_NAME = "db"
    const val MODEL_CARD_NAME = "model"
    const val SNAPSHOT_CARD_NAME = "snapshot"
    const val CELL_WIDTH: Int = 400
    const val DB_FIELD_ACTION_BTN_WIDTH: Int = 30
  }


}
