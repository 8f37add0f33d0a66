/*
 * Shows the database import dialog and starts the import it configures. The show helpers create a
 * child coroutine scope, and that scope is tied to the dialog's disposal so its work stops when
 * the dialog goes away. Showing, cancelling and starting or failing to start imports are announced
 * on the application message bus under TOPIC. OK launches a coroutine on the EDT; launchImport
 * then hands the runner to a background coroutine in a child of GlobalScope, which is not bound to
 * the dialog's scope.
 */
package com.intellij.database.dbimport.editor

import com.intellij.database.DatabaseBundle
import com.intellij.database.DbScopeProvider
import com.intellij.database.dbimport.ImportInfo
import com.intellij.database.dbimport.editor.DbImportDialogPanel.ImportDialogBootstrapper
import com.intellij.database.dbimport.editor.DbImportDialogPanel.ImportDialogModel
import com.intellij.database.schemaEditor.DbEditorDialogBase
import com.intellij.database.util.AsyncTask
import com.intellij.openapi.Disposable
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.application.EDT
import com.intellij.openapi.application.asContextElement
import com.intellij.openapi.components.service
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.DialogWrapper
import com.intellij.openapi.util.Disposer
import com.intellij.platform.util.coroutines.childScope
import com.intellij.util.messages.Topic
import com.intellij.util.ui.JBUI
import org.jetbrains.annotations.TestOnly
import java.awt.AWTEvent
import java.awt.Dimension
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class DbImportDialog(coroutineScope: CoroutineScope,
                     bootstrapper: ImportDialogBootstrapper)
  : DbEditorDialogBase<DbImportDialogPanel>(bootstrapper.project, coroutineScope,
                                                   DbImportDialogClosure(coroutineScope, bootstrapper)) {

  init {
    // Listeners are notified before init() runs, so they hear of the dialog before its content is
    // built.
    val listener = ApplicationManager.getApplication().messageBus.syncPublisher(TOPIC)
    listener.shown(project, this, bootstrapper.invocation)
    // Disposing the dialog also disposes the bootstrapper's disposable.
    Disposer.register(disposable, bootstrapper.disposable)
    title = DatabaseBundle.message("dialog.title.import")
    init()
  }

  override fun getDialogModel(): ImportDialogModel = panel.dialogModel

  override fun getInitialSize(): Dimension = JBUI.size(800, 800)

  override fun doCancelAction(source: AWTEvent?) {
    super.doCancelAction(source)
    // Cancel reports closed with ok = false, after the base class has handled the cancel.
    ApplicationManager.getApplication().messageBus.syncPublisher(TOPIC).closed(project, this, false)
  }

  override fun doOKAction() {
    // UNDISPATCHED runs the OK closure at once in the current call until its first suspension; the
    // current modality lets it run on the EDT while the modal dialog is open.
    coroutineScope.launch(Dispatchers.EDT + AsyncTask.getCurrentModality().asContextElement() + CoroutineName(title),
                          CoroutineStart.UNDISPATCHED, DbImportDialogDoOKActionClosure(this))
  }

  internal fun launchImport(runner: DbImportRunner) {
    val listener = ApplicationManager.getApplication().messageBus.syncPublisher(TOPIC)
    listener.startedImports(project, this)
    try {
      val title = this@DbImportDialog.title
      Companion.launchImportInBg(project, title, DbImportDialogLaunchImportClosure(runner, this))
    }
    catch (th: Throwable) {
      listener.finishedImports(this.project, this)
      throw th
    }
  }

  interface Listener {
    fun shown(project: Project, dialog: DialogWrapper, invocation: InvocationType)
    fun importStarted(project: Project, dialog: DialogWrapper, importInfo: ImportInfo)
    fun closed(project: Project, dialog: DialogWrapper, ok: Boolean)
    fun startedImports(project: Project, dialog: DialogWrapper)
    fun finishedImports(project: Project, dialog: DialogWrapper)
  }

  enum class InvocationType {
    JUST_SHOW_DIALOG, IMPORT_ACTION_ON_FILE, COPY_ACTION_ON_GRID, IMPORT_ACTION_ON_DATABASE_OBJECT, COPY_ACTION_ON_DATABASE_OBJECT, DND_DATABASE_ON_DATABASE, DND_FILE_ON_DATABASE, NO_DIALOG
  }

  class ShowAction : AnAction() {
    override fun actionPerformed(e: AnActionEvent) {
      var project = e.project
      if (project != null) {
        DbImportDialog.show(ImportDialogBootstrapper(project, InvocationType.JUST_SHOW_DIALOG))
      }
    }
  }

  companion object {
    /**
     * With BroadcastDirection.NONE, events reach only subscribers of the application bus and are
     * not forwarded to parent or child buses.
     */
    val TOPIC: Topic<Listener> = Topic(Listener::class.java, Topic.BroadcastDirection.NONE)

    internal val LOG = Logger.getInstance(DbImportDialog::class.java)

    private var ourForceEnabled = false

    @TestOnly
    fun setForceEnabled(parent: Disposable) {
      // Enabling twice without disposing the first parent throws; disposing parent resets the
      // flag.
      if (ourForceEnabled) throw AssertionError("Already enabled")
      ourForceEnabled = true
      Disposer.register(parent, Disposable { ourForceEnabled = false })
    }

    @JvmStatic
    @JvmName("showDialog")
    fun show(bootstrapper: ImportDialogBootstrapper) {
      // The scope handed to the dialog lives until the dialog is disposed.
      withCoroutineScopeBoundToDialog { cs ->
        DbImportDialog(cs, bootstrapper).apply { show() }
      }
    }

    @JvmStatic
    fun withCoroutineScope(r: (CoroutineScope) -> Unit) {
      val scope = service<DbScopeProvider>().cs.childScope("DbImportDialog.withCoroutineScope")
      try {
        r(scope)
      }
      finally {
        // The scope is cancelled as soon as r returns or throws, so any work r starts in it must
        // not be needed afterwards.
        scope.cancel()
      }
    }

    @JvmStatic
    fun withCoroutineScopeBoundToDialog(r: (CoroutineScope) -> DialogWrapper) {
      val scope = service<DbScopeProvider>().cs.childScope("DbImportDialog.withCoroutineScopeBoundToDialog")
      var takenOver = false
      try {
        val dialog = r(scope)
        // A dialog that is already disposed would never cancel the scope, so takenOver stays false
        // and the scope is cancelled below.
        if (!dialog.isDisposed) {
          // the scope lives as long as the dialog does
          Disposer.register(dialog.disposable, Disposable {
            // Cancellation is posted to a later EDT event instead of running inside the dispose
            // call.
            ApplicationManager.getApplication().invokeLater { scope.cancel() }
          })
          takenOver = true
        }
      }
      catch (e: Throwable) {
        scope.cancel()
        throw e
      }
      if (!takenOver) {
        scope.cancel()
      }
    }

    private fun launchImportInBg(project: Project, title: String, function: suspend () -> Boolean) {
      // The job runs on Dispatchers.Default in a child of GlobalScope, so cancelling the dialog's
      // scope does not stop it.
      GlobalScope.childScope(title, Dispatchers.Default)
        .launch(block = DbImportDialogCompanionLaunchImportInBgClosure(project, title, function))
    }
  }

  internal var inProgress: Boolean = false
}
