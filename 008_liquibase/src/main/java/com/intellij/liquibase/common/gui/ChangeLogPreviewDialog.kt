/*
 * Shows a modal preview of generated Liquibase changelogs as a tree of changelog, change-set and
 * change nodes, with a details panel on the right for the selected node. Selecting a node makes
 * repaintRightPanel build that node's panel in a coroutine, and all panels share one cached
 * PreviewTextEditor. OK runs validation and asks before appending to existing files, then closes.
 * saveToChangeLogs stores the settings, writes each changelog through the ChangeLogWriterEP for
 * its file type, adds include tags and opens the last written file. The file type of the first
 * changelog node sets the editor extension, how source is rendered and the saved preference.
 */
package com.intellij.liquibase.common.gui

import com.intellij.jpa.jpb.model.backend.persistenceunit.PersistenceUnitLoader
import com.intellij.jpa.jpb.model.config.PersistenceUnit
import com.intellij.jpa.jpb.model.config.PersistenceUnitConfig
import com.intellij.jpa.jpb.model.core.model.DataStore
import com.intellij.jpa.jpb.model.core.model.dbprop.DbProperties
import com.intellij.jpa.jpb.model.core.util.FileUtils
import com.intellij.jpa.jpb.model.core.util.JpbVfsUtil
import com.intellij.jpa.jpb.model.help.JpaHelpConstants
import com.intellij.jpa.jpb.model.orm.ep.OrmUnitsProvider
import com.intellij.jpa.jpb.model.orm.jpa.JpaOrmFramework
import com.intellij.jpa.jpb.model.ui.component.TextFieldWithAutoCompletionWithPopupButton
import com.intellij.jpa.jpb.model.ui.dialog.HDialogWrapper
import com.intellij.jpa.jpb.model.ui.editor.PreviewTextEditor
import com.intellij.jpa.jpb.model.ui.propertyform.FormValueModel
import com.intellij.jpa.jpb.model.ui.propertyform.JFormHelper
import com.intellij.jpa.jpb.model.ui.propertyform.SimplePropertyForm
import com.intellij.jpa.jpb.model.util.XmlHelper
import com.intellij.liquibase.common.ChangeLogWriterEP
import com.intellij.liquibase.common.ErrorChangeLogCreationResult
import com.intellij.liquibase.common.LiquibaseCommandManager
import com.intellij.liquibase.common.LiquibaseCoroutineScopeHolder
import com.intellij.liquibase.common.LiquibaseCreator
import com.intellij.liquibase.common.LiquibaseFileType
import com.intellij.liquibase.common.config.DatabaseMigrationConfig
import com.intellij.liquibase.common.config.LiquibaseChangesConfig
import com.intellij.liquibase.common.gui.ChangeLogModel.SaveType
import com.intellij.liquibase.common.msg.LiquibaseResourceBundle
import com.intellij.liquibase.common.runWithPluginClassLoader
import com.intellij.openapi.actionSystem.DataKey
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.application.EDT
import com.intellij.openapi.application.ModalityState
import com.intellij.openapi.application.asContextElement
import com.intellij.openapi.application.edtWriteAction
import com.intellij.openapi.application.readAction
import com.intellij.openapi.command.WriteCommandAction
import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.Messages
import com.intellij.openapi.util.NlsContexts
import com.intellij.pom.Navigatable
import com.intellij.psi.PsiFile
import com.intellij.psi.xml.XmlTag
import com.intellij.ui.components.JBLoadingPanel
import liquibase.database.Database
import java.awt.BorderLayout
import java.awt.Component
import java.awt.Container
import java.awt.Dimension
import javax.swing.Action
import javax.swing.JComponent
import javax.swing.JPanel
import javax.swing.tree.DefaultMutableTreeNode
import javax.swing.tree.TreeCellRenderer
import javax.swing.tree.TreePath
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Only the first value of changeLogs is ever read here, both for the property tags copied into
 * written changelogs and for ChangeLogPanel. A null persistenceUnitName turns off module lookup
 * and saving of the include path.
 */
open class ChangeLogPreviewDialog(
  project: Project,
  protected val changeLogs: Map<DataStore, XmlTag>,
  protected val persistenceUnitName: String?,
  val settings: PreviewDialogSettings = getDefaultPreviewDialogSettings(),
  protected val treeRenderer: TreeCellRenderer? = null,
  protected val changeLogTreeBuilder: ChangeLogTreeBuilder,
  protected val toolbarActionsGroup: String,
  val isGenerateToSelectedEditor: Boolean = false,
  val database: Database? = null,
  val dbProperties: DbProperties? = null,
  val assignedDbProperties: DbProperties? = null,

  ) : HDialogWrapper(project) {
  /**
   * Keys under which the tree, this dialog and the generate-to-editor flag can be looked up from
   * an IntelliJ data context.
   */
  companion object {
    val CHANGE_LOG_TREE_KEY = DataKey.create<ChangeLogTree>("changeLogTree")
    val CHANGE_LOG_DIALOG = DataKey.create<ChangeLogPreviewDialog>("changeLogDialog")
    val GENERATE_TO_SELECTED_EDITOR_KEY = DataKey.create<Boolean>("generateToSelectedEditor")
  }

  /**
   * Both must be set before anything reads them, and getFileType, validation and saving all read
   * tree; reading an unset lateinit throws.
   */
  lateinit var rightPanel: JPanel
  lateinit var tree: ChangeLogTree

  /**
   * One editor is cached and reused across details panels; updateFileType clears it when its
   * extension stops matching, and dispose releases it.
   */
  private var textEditor : PreviewTextEditor? = null

  /**
   * Scope for the coroutines that load the main panel and the details panels.
   */
  val coroutineScope : CoroutineScope = LiquibaseCoroutineScopeHolder.childScope(project, "ChangeLogPreviewDialog")

  fun getProject(): Project {
    return project
  }

  /**
   * Looks up the JPA persistence unit whose name matches inside a read action and returns its
   * module; it yields null when there is no name, no JPA units provider or no matching unit.
   */
  suspend fun getModule() : Module? {
    if (persistenceUnitName == null) return null

    return readAction {
      val orm = OrmUnitsProvider.getForFramework(JpaOrmFramework)
      orm?.getUnits(project)
        ?.firstOrNull { it.name == persistenceUnitName }
        ?.module
    }
  }

  /**
   * init() builds the dialog, which calls createCenterPanel and starts the async load; the OK
   * button's label is then replaced with the save text.
   */
  init {
    title = LiquibaseResourceBundle.message("changelog.preview")
    init()
    okAction.putValue(Action.NAME, LiquibaseResourceBundle.message("changelog.save"))
  }

  override fun getHelpId(): String {
    return JpaHelpConstants.PluginDoc.dbPreviewWindow
  }


  /**
   * Creates the editor lazily on the EDT with the current file extension, then replaces its text
   * on every call, so every caller gets the same instance showing the latest source.
   */
  suspend fun getTextEditor(source : String?): PreviewTextEditor {
    if (textEditor == null) {
      textEditor = edtWriteAction { PreviewTextEditor.create(project, getFileExt()) }
    }
    // Only XML is reformatted, inside a read action; YAML or other source is shown as given, and a
    // null source clears the text.
    val reformatedSource = if (getFileType() != LiquibaseFileType.XML) {
      source
    } else {
      if (source == null) null else readAction { XmlHelper.reformatXmlSource(project, source) }
    }
    edtWriteAction { textEditor!!.setText(reformatedSource) }

    return textEditor!!
  }

  /**
   * The editor is created by this dialog, so it is released here after the base disposal.
   */
  override fun dispose() {
    super.dispose()
    textEditor?.dispose()
  }

  /**
   * The size is fixed at 900x600 and the panel is returned empty; initMainPanel fills it
   * asynchronously.
   */
  override fun createCenterPanel(): JComponent {
    val mainPanel = JBLoadingPanel(BorderLayout(), disposable)
    mainPanel.setMinimumSize(Dimension(900, 600))
    mainPanel.setPreferredSize(Dimension(900, 600))
    initMainPanel(mainPanel)
    return mainPanel
  }

  /**
   * The modality state of the root pane lets EDT work from this coroutine run while the modal
   * dialog is showing.
   */
  private fun initMainPanel(mainPanel: JBLoadingPanel) {
    coroutineScope.launch(
      ModalityState.stateForComponent(rootPane).asContextElement(),
      block = ChangeLogPreviewDialogInitMainPanelClosure(mainPanel, this)
    )
  }


  /**
   * Items are set right away, while binding the field to the value model and its commit callback
   * happens in an EDT write action.
   */
  suspend fun createAutoCompletionField(
    items: Collection<String>,
    valueModel: FormValueModel,
    triggerCommit: Runnable
  ): TextFieldWithAutoCompletionWithPopupButton {
    val field = TextFieldWithAutoCompletionWithPopupButton(project)
    field.setAutoCompletionItems(items)
    edtWriteAction {
      JFormHelper.bindAndInit(field.field, valueModel, triggerCommit)
    }
    return field
  }

  /**
   * Only OK, Cancel and Help are offered.
   */
  override fun createActions(): Array<Action> {
    val okAction = okAction
    val cancelAction = cancelAction
    val helpAction = helpAction
    return arrayOf(okAction, cancelAction, helpAction)
  }

  /**
   * Changes the user moved under the ignored node are excluded in the project config, but only if
   * they are still enabled and have an XML tag. The include path and, when known, the file type
   * are then stored as defaults.
   */
  protected open fun saveSettings() {
    val liquibaseChangesConfig = LiquibaseChangesConfig.getInstance(project)
    @Suppress("UNCHECKED_CAST")
    val ignoredChanges = tree.ignoredNode.getChildrenNodeByUserObjectType(ChangeModel::class.java)
      .asSequence()
      .map { it.userObject }
      .filter(ChangeLogPreviewDialogSaveSettingsInlinedFilterIsInstanceClosure) as Sequence<ChangeModel>
    ignoredChanges
      .filter { liquibaseChangesConfig.isChangeEnabled(it.tagName) }
      .mapNotNull { it.xmlTag }
      .forEach { liquibaseChangesConfig.excludeChange(it) }
    savePersistenceUnitIncludeChangeLog()

    val fileType = getFileType()
    if (fileType == null) return
    DatabaseMigrationConfig.getInstance(project).state.liquibaseFileType = fileType
  }

  /**
   * The panel is cleared and revalidated at once, while the new details form arrives later from a
   * coroutine and is installed on the EDT. A second coroutine then works on the form. With no
   * selection the panel stays empty.
   */
  internal fun repaintRightPanel() {
    val selectionPath = tree.selectionPath
    rightPanel.removeAll()
    if (selectionPath != null) {
      val selectedNode = selectionPath.lastPathComponent as DefaultMutableTreeNode
      coroutineScope.launch(ModalityState.stateForComponent(rootPane).asContextElement()) {
        val form = createNodeDetailsPanel(selectedNode)
        withContext(Dispatchers.EDT, ChangeLogPreviewDialogRepaintRightPanelClosure1x1(form, this@ChangeLogPreviewDialog))
        if (form != null) {
          coroutineScope.launch(
            ModalityState.stateForComponent(rootPane).asContextElement(),
            block = ChangeLogPreviewDialogRepaintRightPanelClosure1x2x1(form, this@ChangeLogPreviewDialog)
          )
        }
      }
    }
    rightPanel.revalidate()
    rightPanel.repaint()
  }

  /**
   * Only the first changelog node is consulted; a blank include path leaves the persistence unit
   * unchanged.
   */
  private fun savePersistenceUnitIncludeChangeLog() {
    if (persistenceUnitName == null) return
    val node: DefaultMutableTreeNode = tree.rootNode
    val res = node.getChildrenNodeByUserObjectType(ChangeLogModel::class.java).firstOrNull()
    val v = res?.userObject
    if (v is ChangeLogModel) {
      val mainChangeLogModel = v
      val includeChangeLogPath: String? = mainChangeLogModel.includeChangeLogPath
      if (!includeChangeLogPath.isNullOrBlank()) {
        val persistenceUnit: PersistenceUnit? = getPersistenceUnit(persistenceUnitName)
        persistenceUnit?.defaultIncludeChangeLogFile = includeChangeLogPath
      }
    }
  }

  /**
   * If no unit has the name and the name is "Default", the loader's default unit is added to the
   * config so later lookups by that name find it.
   */
  private fun getPersistenceUnit(puName: String): PersistenceUnit? {
    val unitConfig = PersistenceUnitConfig.getInstance(project)
    var persistenceUnit: PersistenceUnit? = unitConfig.findByName(puName)
    if (persistenceUnit == null && "Default" == puName) {
      persistenceUnit = PersistenceUnitLoader.getInstance(project)
        .defaultPersistenceUnit
      if (persistenceUnit == null) return null
      unitConfig.persistenceUnits.add(persistenceUnit)
    }
    return persistenceUnit
  }

  /**
   * Only changelog nodes after the first receive the new type here; the first node's type is left
   * as it is.
   */
  fun updateFileType(newType: LiquibaseFileType) {
    val changeLogs = tree.rootNode.getChildrenNodeByUserObjectType(ChangeLogModel::class.java).map {it.userObject as ChangeLogModel }
    if(changeLogs.size > 1){
      changeLogs.subList(1, changeLogs.size).forEach{
        it.fileType = newType
      }
    }
    // Drop the editor if its file extension no longer matches the new type
    val currentEditorExtension = textEditor?.textEditor?.file?.extension
    // For example, an editor on a "xml" file stays stale after a switch to a type whose extensions
    // lack "xml", so the editor is dropped and the panel rebuilt, and getTextEditor then makes a
    // new one with the right extension.
    if (currentEditorExtension != null && !newType.fileExtensions.contains(currentEditorExtension)) {
      textEditor = null
      repaintRightPanel()
    }
  }

  /**
   * Returns an empty list when there are no changelogs or when any node has no file type; results
   * of type ErrorChangeLogCreationResult are dropped and give no file.
   */
  fun saveToChangeLogs(): List<PsiFile> {
    saveSettings()

    val tag = changeLogs.values.firstOrNull() ?: return emptyList()

    val changeLogTag = tag
    val changeLogNodes = tree.rootNode.getChildrenNodeByUserObjectType(ChangeLogModel::class.java)
    val propertyTags = changeLogTag.findSubTags("property").toList()
    val createInfoList = runWithPluginClassLoader {
      changeLogNodes.map {
        val changeLogModel = it.userObject as ChangeLogModel
        val fileType = changeLogModel.fileType
        // This label leaves the whole runWithPluginClassLoader block with null, so one node
        // without a type stops all writing and the function returns an empty list.
        if (fileType == null) return@runWithPluginClassLoader null
        val writer = ChangeLogWriterEP.getInstance(project, fileType)
           writer.writeChangeLogIntoFile(
             changeLogModel,
             writer.getSourceFromTree(it, database),
             LiquibaseCreator.ObjectQuotingStrategy.QUOTE_ONLY_RESERVED_WORDS,
             propertyTags,
             database
           )
      }.filter {
        it !is ErrorChangeLogCreationResult
      }
    }?: return emptyList()

    // Include tags are added only after every changelog file has been written.
    writeIncludeChangeLogs(createInfoList.mapNotNull { it.includeInfo })

    // The last written file is opened without requesting focus.
    createInfoList.lastOrNull()?.file?.let {
      (it as Navigatable)
    }?.navigate(false)

    return createInfoList.mapNotNull{it.file}
  }

  /**
   * Falls back to DefaultChangeLogTreeCellRender when no renderer was supplied.
   */
  open fun createTree(): ChangeLogTree {
    val tree = ChangeLogTree(project, changeLogs, settings, toolbarActionsGroup, changeLogTreeBuilder, disposable)
    tree.cellRenderer = treeRenderer ?: DefaultChangeLogTreeCellRender()

    return tree
  }

  /**
   * Picks the details panel by the node's model type; any other node gets no panel and leaves the
   * right side empty.
   */
  open suspend fun createNodeDetailsPanel(selectedNode: DefaultMutableTreeNode): InitLoadingPanel? {
    when (selectedNode.userObject) {
      is ChangeLogModel -> return ChangeLogPanel(this, selectedNode, changeLogs.values.firstOrNull())
      is ChangeSetModel -> return ChangeSetPanel(this, selectedNode)
      is ChangeModel -> return LiquibaseChangePanel(this, selectedNode)
      else -> return null
    }
  }

  /**
   * The sorted includes share one map across writers inside a single undoable command. The writer
   * is chosen by the main changelog's extension, so "master.yaml" gives "yaml", and a name without
   * a dot is used whole.
   */
  private fun writeIncludeChangeLogs(includeChangeLogs: List<IncludeInfo>) {
    val sortedChangeLogs = includeChangeLogs.sortedWith(ChangeLogPreviewDialogWriteIncludeChangeLogsInlinedSortedByClosure())

    val mainChangeLogToDirMap = mutableMapOf<PsiFile, String>()
    WriteCommandAction.writeCommandAction(project)
      .withName(LiquibaseResourceBundle.message("changelog.command.addIncludeChangelogTags"))
      .run<RuntimeException?> {
      sortedChangeLogs.forEach {
        val name = it.mainChangeLog.name
        val ext = name.substringAfterLast(".")
        ChangeLogWriterEP.getInstance(project, ext).addIncludeChangeLog(it, mainChangeLogToDirMap)
      }
    }
  }

  /**
   * Stops at the first invalid changelog, which is the one errorField has just selected.
   */
  private fun validateTreeNodes(): Boolean {
    val changeLogNodes = tree.rootNode.getChildrenNodeByUserObjectType(ChangeLogModel::class.java)
    for (changeLogNode in changeLogNodes) {
      if (!validateChangeLogNode(changeLogNode)) {
        return false
      }
    }
    return true
  }

  /**
   * Clipboard and DatabaseConsole targets skip the directory and file-name checks. The
   * outside-root error is raised only when a message exists, output does not go to the selected
   * editor and no source root is found for the directory.
   */
  protected open fun validateChangeLogNode(changeLogNode: DefaultMutableTreeNode): Boolean {
    val changeLogModel = changeLogNode.userObject as ChangeLogModel
    if (changeLogModel.saveType !in arrayOf(SaveType.Clipboard, SaveType.DatabaseConsole)) {
      val changeLogDir = changeLogModel.getDirectoryAbsolutePath(project)
      if (changeLogDir.isBlank()) {
        return errorField(changeLogNode, changeLogDirRequiredMsg(changeLogModel), "directory")
      }

      if (changeLogModel.fileName.isBlank()) {
        return errorField(changeLogNode, changeLogNameRequiredMsg(changeLogDir), "fileName")
      }

      val outsideMsg = changeLogOutsideMsg(changeLogModel, changeLogDir)

      if (outsideMsg != null && !isGenerateToSelectedEditor) {
        if (JpbVfsUtil.findSourceRoot(changeLogDir, project, true) == null) {
          return errorField(changeLogNode, outsideMsg, "directory")
        }
      }
    }
    return specificValidateChangeLogNode(changeLogNode)
  }

  /**
   * For each change set, the id is checked before the author, and the first blank one is reported.
   */
  protected open fun specificValidateChangeLogNode(changeLogNode: DefaultMutableTreeNode): Boolean {
    val changeLogModel = changeLogNode.userObject as ChangeLogModel
    val changeSetNodes = changeLogNode.getChildrenNodeByUserObjectType(ChangeSetModel::class.java)
    for (changeSetNode in changeSetNodes) {
      val changeSetModel = changeSetNode.userObject as ChangeSetModel
      if (changeSetModel.id.isBlank()) {
        val errorMsg = LiquibaseResourceBundle.message("change.set.field.is.required", "Id", changeLogModel.fileName)
        return errorField(changeSetNode, errorMsg, "id")
      }
      if (changeSetModel.author.isBlank()) {
        val errorMsg = LiquibaseResourceBundle.message("change.set.field.is.required", "Author", changeSetModel.id)
        return errorField(changeSetNode, errorMsg, "author")
      }
    }
    return true
  }

  @NlsContexts.DialogMessage
  protected open fun changeLogOutsideMsg(changeLogModel: ChangeLogModel, changeLogDir: String): String? {
    if (changeLogModel.saveType != SaveType.File) return null
    return LiquibaseResourceBundle.message("change.log.dir.outside.root", changeLogDir)
  }

  protected open fun changeLogNameRequiredMsg(changeLogDir: String): String {
    return LiquibaseResourceBundle.message("change.log.field.is.required", "File name", changeLogDir)
  }

  protected open fun changeLogDirRequiredMsg(changeLogModel: ChangeLogModel): String {
    return LiquibaseResourceBundle.message("change.log.field.is.required", "Directory", changeLogModel.fileName)
  }

  /**
   * Shows the message, selects the node and, after pending EDT work, focuses the field named by
   * propertyId in the right panel. It always returns false, so validators can return its result
   * directly.
   */
  private fun errorField(changeLogNode: DefaultMutableTreeNode, @NlsContexts.DialogMessage errorMsg: String, propertyId: String): Boolean {
    setErrorText(errorMsg)
    tree.selectionPath = TreePath(changeLogNode.path)
    ApplicationManager.getApplication().invokeLater {
      val components = rightPanel.components
      getCurrentSimplePanel(components)?.let {
        val field = it.getField(propertyId)
        field?.requestFocus()
      }
    }
    return false
  }

  /**
   * Depth-first search that returns the first SimplePropertyForm found in the component hierarchy.
   */
  private fun getCurrentSimplePanel(components: Array<out Component>): SimplePropertyForm<*>? {
    for (component in components) {
      if (component is SimplePropertyForm<*>) {
        return component
      }
      if (component is Container) {
        val res = getCurrentSimplePanel(component.components)
        if (res != null) return res
      }
    }
    return null
  }

  /**
   * Only changelogs that contain change nodes and are saved as files are checked for an existing
   * file. Answering No keeps the dialog open.
   */
  override fun doOKAction() {
    if (!okAction.isEnabled) return
    if (!validateTreeNodes()) return
    if (!this.isGenerateToSelectedEditor) {
      val existChangeLogFiles = mutableListOf<PsiFile>()
      val changeLogNodes = tree.rootNode.getChildrenNodeByUserObjectType(ChangeLogModel::class.java)
      changeLogNodes.filter {
        it.getChildrenNodeByUserObjectType(ChangeModel::class.java, true).isNotEmpty()
      }.forEach { changeLogNode ->
        val changeLogModel = changeLogNode.userObject as ChangeLogModel

        val changeLogFile = if (changeLogModel.saveType in arrayOf(SaveType.Clipboard, SaveType.DatabaseConsole)) {
          null
        } else {
          // getOrCreateDir may create the target directory while doing the lookup.
          FileUtils.getOrCreateDir(changeLogModel.getDirectoryAbsolutePath(project), project)?.findFile(
            getFileNameWithExt(changeLogModel.fileName))
        }

        if (changeLogFile != null) {
          existChangeLogFiles.add(changeLogFile)
        }
      }

      if (existChangeLogFiles.isNotEmpty()) {
        val existChangeLogFilesText = existChangeLogFiles.joinToString("\n") { "<li>" + it.virtualFile.path + "</li>" }
        val answer = Messages.showYesNoDialog(
          LiquibaseResourceBundle.message("db.change.log.files.already.exists", existChangeLogFilesText),
          LiquibaseResourceBundle.message("append.changes"),
          Messages.getQuestionIcon()
        )
        if (answer == Messages.NO) return
      }
    }
    close(OK_EXIT_CODE)
  }

  /**
   * With extension "xml", "changes" becomes "changes.xml", while "changes.xml" is kept as it is.
   */
  private fun getFileNameWithExt(fileName: String): String {
    return if (!fileName.endsWith(".${getFileExt()}")) {
      "$fileName.${getFileExt()}"
    } else fileName
  }


  /**
   * Uses the first extension of the current type, or "xml" when no type is known.
   */
  protected open fun getFileExt(): String {
    return getFileType()?.fileExtensions?.first() ?: "xml"
  }

  /**
   * The first changelog node is the one whose file type counts; it is null when there is no
   * changelog node.
   */
  fun getFileType(): LiquibaseFileType? {
    val res = tree.rootNode.getChildrenNodeByUserObjectType(ChangeLogModel::class.java).firstOrNull()
    val v = res?.userObject
    val changeLogModel = v as? ChangeLogModel
    return changeLogModel?.fileType
  }

  /**
   * A fileType passed in overrides the dialog's type; the source is built in a read action with
   * the Liquibase version supplied by computeWithVersion, and the result is null when neither type
   * is known.
   */
  suspend fun collectChangeSetSource(node : DefaultMutableTreeNode, fileType : LiquibaseFileType? = null): String? {
     return ((fileType?: getFileType())?.let { fileTypeOrSelected ->
      readAction {
        LiquibaseCommandManager.getInstance(project).computeWithVersion {
          val writer = ChangeLogWriterEP.getInstance(project, fileTypeOrSelected)
          writer.collectChangeSetSource(node, database, it)
        }
      }
    })
  }

  /**
   * Same as collectChangeSetSource for a single change, but it always uses the dialog's current
   * file type.
   */
  suspend fun collectChangeSource(model: ChangeModel): String? {
    return getFileType()?.let { fileTypeOrSelected ->
      readAction {
        LiquibaseCommandManager.getInstance(project).computeWithVersion {
          val writer = ChangeLogWriterEP.getInstance(project, fileTypeOrSelected)
          writer.collectChangeSource(model, database, it)
        }
      }
    }
  }

  /**
   * Key under which the dialog's size and position are remembered.
   */
  override fun getDimensionServiceKey(): String? {
    return "com.intellij.jpa.jpb.model.ui.liquibase.ChangeLogPreviewDialog"
  }

  protected open fun getConfigurableName(): String {
    return LiquibaseResourceBundle.message("diffChanges.configurable.title")
  }
}
