/*
 * Identifies a Java class by its dotted name plus a container, which is a module or a JDK, library
 * or module order entry. The container supplies the project and search scope used to resolve the
 * PsiClass through JavaPsiFacade on demand. Equality and hashing use the class name and the
 * container's name, with equals also comparing container class, so distinct container objects of
 * the same kind and name count as equal. The icon is resolved in a background read action and
 * cached once the UI thread receives it.
 */
package com.intellij.dsm.model.classes;

import com.intellij.icons.AllIcons;
import com.intellij.ide.highlighter.JavaFileType;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.DumbService;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.projectRoots.SdkType;
import com.intellij.openapi.projectRoots.SdkTypeId;
import com.intellij.openapi.roots.JdkOrderEntry;
import com.intellij.openapi.roots.LibraryOrderEntry;
import com.intellij.openapi.roots.ModuleOrderEntry;
import com.intellij.openapi.roots.OrderEntry;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.util.ObjectUtils;
import com.intellij.util.PlatformIcons;
import com.intellij.util.concurrency.AppExecutorUtil;

import java.util.Objects;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.VisibleForTesting;

public final class ClassNode implements DsmPsiNode {
  /**
   * Split at its last dot into package and short name.
   */
  public final @NotNull String className;
  /**
   * Null only when the test constructor receives a null module; then no project or scope exists
   * and getElement returns null.
   */
  private final @Nullable Object myContainer;

  /**
   * Filled lazily by getPackageName on its first call.
   */
  private String myPackageName;

  /**
   * Written on the UI thread when the background icon task finishes and read from getIcon, hence
   * volatile.
   */
  private volatile Icon myIcon;

  /**
   * Any other OrderEntry kind is rejected with an IllegalArgumentException naming its class.
   */
  ClassNode(final @NotNull String className, final @NotNull OrderEntry orderEntry) {
    if (!(orderEntry instanceof JdkOrderEntry) && !(orderEntry instanceof LibraryOrderEntry) && !(orderEntry instanceof ModuleOrderEntry)) {
      throw new IllegalArgumentException(String.valueOf(orderEntry.getClass()));
    }
    this.className = className;
    myContainer = orderEntry;
  }

  @VisibleForTesting
  public ClassNode(final @NotNull String className, final Module module) {
    this.className = className;
    myContainer = module;
  }

  /**
   * Two nodes for "a.B" whose containers are separate LibraryOrderEntry objects both named "lib"
   * are equal, while a Module and a ModuleOrderEntry with the same name are not.
   */
  @Override
  public boolean equals(final Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    final ClassNode other = (ClassNode)o;
    if (!className.equals(other.className)) return false;

    if (myContainer == null) {
      return other.myContainer == null;
    } else if (other.myContainer == null) {
      return false;
    }

    return myContainer.getClass().equals(other.myContainer.getClass()) &&
           getContainerName().equals(other.getContainerName());
  }

  /**
   * Stays consistent with equals because it uses only the class name and container name, with ""
   * standing in for a null container.
   */
  @Override
  public int hashCode() {
    int result = className.hashCode();
    result = 31 * result + getContainerName().hashCode();
    return result;
  }

  /**
   * A JDK entry with no SDK, or whose type is not an SdkType, yields null.
   */
  public Icon getContainerIcon() {
    if (myContainer instanceof Module || myContainer instanceof ModuleOrderEntry) {
      return AllIcons.Nodes.Module;
    } else if (myContainer instanceof LibraryOrderEntry) {
      return PlatformIcons.LIBRARY_ICON;
    } else if (myContainer instanceof JdkOrderEntry jdkOrderEntry) {
      Sdk jdk = jdkOrderEntry.getJdk();
      if (jdk == null) return null;
      SdkTypeId sdkType = jdk.getSdkType();
      return sdkType instanceof SdkType ? ((SdkType)sdkType).getIcon() : null;
    } else {
      return null;
    }
  }

  @Override
  public @Nullable PsiFile getContainingFile() {
    final PsiClass el = getElement();

    return el == null ? null : el.getContainingFile();
  }

  /**
   * Returns null during dumb mode, when indexes are unavailable. getScope cannot be null here
   * because it checks the same container kinds as getProject.
   */
  @Override
  public @Nullable PsiClass getElement() {
    Project project = getProject();
    if (project == null) {
      return null;
    }
    return DumbService.isDumb(project) ? null : JavaPsiFacade.getInstance(project).findClass(className, Objects.requireNonNull(getScope()));
  }

  /**
   * While the icon is unknown, every call submits a task; coalesceBy(this) merges pending tasks
   * for equal nodes. If the class does not resolve the cached icon stays null, so later calls
   * retry.
   */
  public Icon getIcon() {
    if (myIcon == null) {
      // the real icon is computed in the background; a generic Java icon is shown meanwhile
      ReadAction.nonBlocking(() -> {
          PsiElement element = getElement();
          if (element != null) {
            return element.getIcon(0);
          }
          return null;
        })
        .coalesceBy(this)
        .finishOnUiThread(ModalityState.nonModal(), (icon) -> {
          myIcon = icon;
        })
        .submit(AppExecutorUtil.getAppExecutorService());

      return JavaFileType.INSTANCE.getIcon();
    }
    return myIcon;
  }

  /**
   * An order entry resolves within its owner module plus that module's dependencies and libraries,
   * including test scope.
   */
  private GlobalSearchScope getScope() {
    if (myContainer instanceof Module) {
      return ((Module)myContainer).getModuleScope();
    } else if (myContainer instanceof OrderEntry) {
      return ((OrderEntry)myContainer).getOwnerModule().getModuleWithDependenciesAndLibrariesScope(true);
    } else return null;
  }

  private Project getProject() {
    if (myContainer instanceof Module) {
      return ((Module)myContainer).getProject();
    } else if (myContainer instanceof OrderEntry) {
      return ((OrderEntry)myContainer).getOwnerModule().getProject();
    } else return null;
  }

  /**
   * "a.b.C" gives "a.b" and a name without a dot gives "<default>".
   */
  public String getPackageName() {
    if (myPackageName != null) return myPackageName;

    final int dot = className.lastIndexOf(".");
    myPackageName = dot >= 0 ? className.substring(0, dot) : "<default>";
    return myPackageName;
  }

  public @Nullable Module getModule() {
    return myContainer instanceof Module ? (Module)myContainer : null;
  }

  public @Nullable OrderEntry getOrderEntry() {
    return myContainer instanceof OrderEntry ? ((OrderEntry)myContainer) : null;
  }

  /**
   * A JDK or library entry with no name yields "" rather than null, which equals and hashCode rely
   * on.
   */
  public @NotNull String getContainerName() {
    if (myContainer instanceof Module) {
      return ((Module)myContainer).getName();
    } else if (myContainer instanceof ModuleOrderEntry) {
      return ((ModuleOrderEntry)myContainer).getModuleName();
    } else if (myContainer instanceof JdkOrderEntry jdkOrderEntry) {
      return ObjectUtils.notNull(jdkOrderEntry.getJdkName(), "");
    } else if (myContainer instanceof LibraryOrderEntry) {
      return ObjectUtils.notNull(((LibraryOrderEntry)myContainer).getLibraryName(),"");
    } else return "";
  }

  /**
   * "a.b.C" gives "C".
   */
  public String getShortClassName() {
    final int lastDot = className.lastIndexOf(".");
    return lastDot >= 0 ? className.substring(lastDot + 1) : className;
  }

  @Override
  public String toString() {
    return className + " - " + getContainerName();
  }
}
