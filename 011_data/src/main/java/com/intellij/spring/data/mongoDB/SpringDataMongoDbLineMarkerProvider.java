/*
 * Adds MongoDB gutter icons to Spring Data entity classes and to their fields or accessor methods,
 * and does all of its work in the slow marker pass. collectSlowLineMarkers checks MongoDB support
 * once per batch, then maps each element to its UAST declaration. Classes go to the document
 * marker and fields or methods go to the field marker. Both markers carry click handlers that look
 * up the matching collection or field at click time and open it in the Database view, or show a
 * short error balloon above the click when the lookup fails.
 */
package com.intellij.spring.data.mongoDB;

import com.intellij.codeInsight.daemon.GutterName;
import com.intellij.codeInsight.daemon.LineMarkerInfo;
import com.intellij.codeInsight.daemon.LineMarkerProviderDescriptor;
import com.intellij.codeInsight.hint.HintUtil;
import com.intellij.database.psi.DbElement;
import com.intellij.database.psi.DbTable;
import com.intellij.database.view.DbNavigationUtils;
import com.intellij.icons.AllIcons;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.popup.Balloon;
import com.intellij.openapi.ui.popup.JBPopupFactory;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiMember;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.spring.data.utils.SpringDataBundle;
import com.intellij.spring.gutter.groups.SpringGroupMergeableLineMarkerInfo;
import com.intellij.ui.awt.RelativePoint;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.ui.JBUI;

import icons.DatabaseIcons;

import java.awt.event.MouseEvent;
import java.util.Collection;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JComponent;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.uast.UAnnotation;
import org.jetbrains.uast.UClass;
import org.jetbrains.uast.UDeclaration;
import org.jetbrains.uast.UElement;
import org.jetbrains.uast.UField;
import org.jetbrains.uast.UMethod;
import org.jetbrains.uast.UastUtils;

/**
 * Displays gutter icons for MongoDB documents and fields, used to navigate to the corresponding document/field in the Database view.
 * Popup errors (when document/field not found) are shown above the clicked point.
 */
public final class SpringDataMongoDbLineMarkerProvider extends LineMarkerProviderDescriptor {

  @Override
  public @GutterName String getName() {
    return SpringDataBundle.message("spring.data.mongodb.gutter.name");
  }

  @Override
  public @NotNull Icon getIcon() {
    return AllIcons.Providers.MongoDB;
  }

  /**
   * Returns null, so the fast pass never creates a marker and every MongoDB icon comes from
   * collectSlowLineMarkers.
   */
  @Override
  public LineMarkerInfo<?> getLineMarkerInfo(@NotNull PsiElement element) {
    return null;
  }

  @Override
  public void collectSlowLineMarkers(@NotNull List<? extends PsiElement> elements,
                                     @NotNull Collection<? super LineMarkerInfo<?>> result) {
    // Support is checked once for the whole batch, using the module of the first element; an empty
    // batch returns at once with no markers.
    PsiElement element = ContainerUtil.getFirstItem(elements);
    if (element == null) return;
    Module module = ModuleUtilCore.findModuleForPsiElement(element);
    if (!SpringDataMongoDbUtils.hasSpringDataMongoDbSupport(module)) return;
    for (PsiElement psiElement : elements) {
      // Maps an identifier token to the UAST declaration it names; elements whose parent is
      // neither a class, method nor field fall through both branches and get no marker.
      UElement uElement = UastUtils.getUParentForIdentifier(psiElement);
      if (uElement instanceof UClass) {
        addMongoDocumentLineMarker(result, (UClass)uElement);
      }
      else if (uElement instanceof UMethod || uElement instanceof UField) {
        addMongoFieldLineMarker(result, (UDeclaration)uElement);
      }
    }
  }

  private static void addMongoDocumentLineMarker(@NotNull Collection<? super LineMarkerInfo<?>> result, @NotNull UClass uClass) {
    // A class qualifies either through @Document on the class or through at least one field or
    // method carrying @Field, so a class mapped only by member annotations still gets the icon.
    if (!uClass.getJavaPsi().hasAnnotation("org.springframework.data.mongodb.core.mapping.Document") && !hasAnnotatedMembers(uClass)) {
      return;
    }
    PsiElement anchor = getUastAnchor(uClass.getUastAnchor());
    if (anchor == null) return;
    result.add(createDocumentLineMarker(anchor));
  }

  private static void addMongoFieldLineMarker(@NotNull Collection<? super LineMarkerInfo<?>> result, @NotNull UDeclaration uDeclaration) {
    // Read-only properties never get a field marker, whatever their annotations.
    if (SpringDataMongoDbUtils.isReadonlyProperty(uDeclaration)) return;
    PsiElement anchor = getUastAnchor(uDeclaration.getUastAnchor());
    if (anchor == null) return;
    // An explicit id mapping is checked before the @Field mapping, so a member matching both shows
    // the gold key icon.
    if (SpringDataMongoDbUtils.getMongoDbDocumentId(uDeclaration.getJavaPsi()) != null) {
      result.add(createFieldLineMarker(anchor, DatabaseIcons.MongoFieldGoldKey));
    }
    else if (SpringDataMongoDbUtils.getMongoDbDocumentField(uDeclaration.getJavaPsi()) != null) {
      result.add(createFieldLineMarker(anchor, DatabaseIcons.MongoField));
    }
    else {
      // An unmapped method is never marked; an unmapped field is marked only when its enclosing
      // class itself carries @Document.
      if (uDeclaration instanceof UMethod) return;
      UClass uClass = UastUtils.getParentOfType(uDeclaration, UClass.class);
      if (uClass == null) return;
      // Checks the class's own UAST annotations only, unlike addMongoDocumentLineMarker, which
      // also accepts @Field members.
      boolean hasDocumentAnno = ContainerUtil.exists(uClass.getUAnnotations(), annotation -> {
        return StringUtil.equals(annotation.getQualifiedName(), "org.springframework.data.mongodb.core.mapping.Document");
      });
      if (!hasDocumentAnno) return;
      PsiElement psiElement = uDeclaration.getJavaPsi();
      if (!(psiElement instanceof PsiMember psiMember)) return;
      String fieldName = SpringDataMongoDbUtils.getFieldName(psiMember);
      // A blank derived field name means there is nothing to look up, so no marker is added.
      if (StringUtil.isEmptyOrSpaces(fieldName)) return;
      // Without explicit annotations, the id role is decided by the field name alone, which picks
      // the key icon or the plain field icon.
      if (SpringDataMongoDbUtils.isIdFieldName(fieldName)) {
        result.add(createFieldLineMarker(anchor, DatabaseIcons.MongoFieldGoldKey));
      }
      else {
        result.add(createFieldLineMarker(anchor, DatabaseIcons.MongoField));
      }
    }
  }

  /**
   * A missing UAST anchor, or an anchor with no source PSI, yields null, and both callers then
   * skip the marker.
   */
  private static @Nullable PsiElement getUastAnchor(@Nullable UElement anchor) {
    return anchor != null ? anchor.getSourcePsi() : null;
  }

  /**
   * The click handler derives the collection name from the enclosing class at click time, so the
   * name is not fixed when highlighting runs.
   */
  public static @NotNull LineMarkerInfo<PsiElement> createDocumentLineMarker(@NotNull PsiElement psiElement) {
    final Project project = psiElement.getProject();
    return new SpringGroupMergeableLineMarkerInfo(psiElement, psiElement.getTextRange(), AllIcons.Providers.MongoDB,
                                                  (element) -> SpringDataBundle.message("open.in.database.view"), (e, elt) -> {
      PsiClass psiClass = PsiTreeUtil.getParentOfType(elt, PsiClass.class);
      if (psiClass == null) return;
      String collection = SpringDataMongoDbUtils.getDocumentName(psiClass);
      // A blank collection name ends the click silently, without the error balloon that a failed
      // lookup shows.
      if (StringUtil.isEmptyOrSpaces(collection)) return;
      DbTable document = SpringDataMongoDbUtils.findDocument(project, collection);
      if (document == null) {
        showErrorNotification(e, SpringDataBundle.message("spring.data.mongodb.document.not.found"));
        return;
      }
      DbNavigationUtils.navigateToDatabaseView(document, true);
    });
  }

  private static @NotNull SpringGroupMergeableLineMarkerInfo createFieldLineMarker(@NotNull PsiElement psiElement, @NotNull Icon icon) {
    return new SpringGroupMergeableLineMarkerInfo(psiElement, psiElement.getTextRange(), icon,
                                                  (element) -> SpringDataBundle.message("open.in.database.view"), (e, elt) -> {
      // The handler expects elt to be the member's identifier, whose parent is the field or
      // method; any other parent makes the click do nothing.
      PsiElement parent = elt.getParent();
      if (!(parent instanceof PsiMember psiMember)) return;
      DbElement mongoDbField = SpringDataMongoDbUtils.getMongoDbField(psiMember);
      if (mongoDbField == null) {
        showErrorNotification(e, SpringDataBundle.message("spring.data.mongodb.field.not.found"));
        return;
      }
      DbNavigationUtils.navigateToDatabaseView(mongoDbField, true);
    });
  }

  private static boolean hasAnnotatedMembers(@NotNull UClass uClass) {
    // Fields are checked before methods, and the search stops at the first @Field match.
    if (ContainerUtil.exists(uClass.getFields(), field -> hasMongoFieldAnnotation(field))) {
      return true;
    }
    if (ContainerUtil.exists(uClass.getMethods(), method -> hasMongoFieldAnnotation(method))) {
      return true;
    }
    return false;
  }

  private static boolean hasMongoFieldAnnotation(@NotNull UDeclaration uDeclaration) {
    return uDeclaration.findAnnotation("org.springframework.data.mongodb.core.mapping.Field") != null;
  }

  /**
   * A click without a mouse event has no screen point to place the balloon, so the error is not
   * shown at all.
   */
  private static void showErrorNotification(@Nullable MouseEvent mouseEvent, @Nls @NotNull String errorText) {
    if (mouseEvent == null) return;
    JComponent label = HintUtil.createErrorLabel(errorText);
    // Pads the label by 2 pixels vertically and 7 horizontally; the balloon fades out after 3000
    // ms and opens above the clicked point.
    label.setBorder(JBUI.Borders.empty(2, 7));
    JBPopupFactory.getInstance().createBalloonBuilder(label).
      setFadeoutTime(3000).setFillColor(HintUtil.getErrorColor())
      .createBalloon().show(new RelativePoint(mouseEvent), Balloon.Position.above);
  }
}
