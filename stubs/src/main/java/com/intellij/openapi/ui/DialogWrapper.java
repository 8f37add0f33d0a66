// Stand-in for the IDE's dialog: a Swing JDialog with the center panel and the action buttons of its subclass.
package com.intellij.openapi.ui;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.project.Project;

import javax.swing.*;
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;

public abstract class DialogWrapper {
  public static final int OK_EXIT_CODE = 0;
  public static final int CANCEL_EXIT_CODE = 1;

  private final JDialog myDialog = new JDialog((java.awt.Frame)null, true);
  private final JLabel myErrorLabel = new JLabel();
  private final Disposable myDisposable = () -> { };
  private int myExitCode = CANCEL_EXIT_CODE;
  private boolean myDisposed;
  private final Action myOKAction = new AbstractAction("OK") {
    @Override
    public void actionPerformed(ActionEvent e) {
      doOKAction();
    }
  };
  private final Action myCancelAction = new AbstractAction("Cancel") {
    @Override
    public void actionPerformed(ActionEvent e) {
      doCancelAction(null);
    }
  };
  private final Action myHelpAction = new AbstractAction("Help") {
    // Does nothing, unlike IntelliJ, where Help opens the page of getHelpId.
    @Override
    public void actionPerformed(ActionEvent e) {
    }
  };

  private JComponent myCenterPanel;

  public enum IdeModalityType { IDE, PROJECT, MODELESS }

  /**
   * The project is ignored and the dialog has no owner window, while IntelliJ parents it to the
   * project's frame.
   */
  protected DialogWrapper(Project project) {
  }

  protected DialogWrapper(Project project, java.awt.Component parentComponent, boolean canBeParent, IdeModalityType ideModalityType,
                          boolean createSouth) {
    // Only the modality type is used; the parent component, canBeParent and createSouth are
    // ignored.
    myDialog.setModal(ideModalityType != IdeModalityType.MODELESS);
  }

  protected abstract JComponent createCenterPanel();

  protected void init() {
    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    for (Action action : createActions()) buttons.add(new JButton(action));
    JPanel south = new JPanel(new BorderLayout());
    south.add(myErrorLabel, BorderLayout.CENTER);
    south.add(buttons, BorderLayout.EAST);
    myCenterPanel = createCenterPanel();
    myDialog.getContentPane().add(myCenterPanel, BorderLayout.CENTER);
    myDialog.getContentPane().add(south, BorderLayout.SOUTH);
    myDialog.pack();
    if (getInitialSize() != null) myDialog.setSize(getInitialSize());
  }

  protected java.awt.Dimension getInitialSize() {
    return null;
  }

  public boolean isDisposed() {
    return myDisposed;
  }

  public void doCancelAction(java.awt.AWTEvent source) {
    doCancelAction();
  }

  protected Action[] createActions() {
    return new Action[]{getOKAction(), getCancelAction()};
  }

  public Action getOKAction() {
    return myOKAction;
  }

  public Action getCancelAction() {
    return myCancelAction;
  }

  public Action getHelpAction() {
    return myHelpAction;
  }

  public void setTitle(String title) {
    myDialog.setTitle(title);
  }

  public String getTitle() {
    return myDialog.getTitle();
  }

  public void setResizable(boolean resizable) {
    myDialog.setResizable(resizable);
  }

  public boolean isResizable() {
    return myDialog.isResizable();
  }

  public void setModal(boolean modal) {
    myDialog.setModal(modal);
  }

  public JRootPane getRootPane() {
    return myDialog.getRootPane();
  }

  public JDialog getWindow() {
    return myDialog;
  }

  public Disposable getDisposable() {
    return myDisposable;
  }

  protected String getHelpId() {
    return null;
  }

  protected String getDimensionServiceKey() {
    return null;
  }

  /**
   * Never called here, so validation errors never show or block OK, unlike IntelliJ.
   */
  protected ValidationInfo doValidate() {
    return null;
  }

  protected void setErrorText(String text) {
    myErrorLabel.setText(text);
  }

  public String getErrorText() {
    return myErrorLabel.getText();
  }

  protected void doOKAction() {
    if (myCenterPanel instanceof DialogPanel panel) panel.apply();
    close(OK_EXIT_CODE);
  }

  public void doCancelAction() {
    close(CANCEL_EXIT_CODE);
  }

  public void close(int exitCode) {
    myExitCode = exitCode;
    dispose();
  }

  protected void dispose() {
    myDisposed = true;
    myDialog.dispose();
  }

  public int getExitCode() {
    return myExitCode;
  }

  public void show() {
    myDialog.setVisible(true);
  }

  public boolean showAndGet() {
    show();
    return myExitCode == OK_EXIT_CODE;
  }
}
