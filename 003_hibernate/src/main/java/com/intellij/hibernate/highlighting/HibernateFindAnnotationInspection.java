/*
 * Checks methods annotated with Hibernate's Find annotation, only outside compilation threads and
 * only in modules with hibernate-core. For each such method, an entity class is first derived from
 * the return type, unwrapping Uni and the listed containers. If none is found, the annotation name
 * is reported. Otherwise each parameter must match an entity attribute by name and assignable
 * type, where '$' walks into a nested entity or embeddable. Session and entity manager parameters
 * are skipped, and Page or Order parameters are reported only when the method returns an entity
 * directly. Problems go into a fresh holder per method and are returned as an array.
 */
package com.intellij.hibernate.highlighting;

import com.intellij.codeInsight.AnnotationUtil;
import com.intellij.codeInspection.AbstractBaseUastLocalInspectionTool;
import com.intellij.codeInspection.InspectionManager;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.hibernate.HibernateBundle;
import com.intellij.java.library.JavaLibraryUtil;
import com.intellij.jpa.model.common.persistence.JpaAnnotationConstants;
import com.intellij.jpa.util.JpaUtil;
import com.intellij.openapi.compiler.util.InspectionValidatorWrapper;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.persistence.PersistenceHelper;
import com.intellij.persistence.model.PersistentAttribute;
import com.intellij.persistence.model.PersistentObject;
import com.intellij.persistence.roles.PersistenceClassRole;
import com.intellij.persistence.roles.PersistenceClassRoleEnum;
import com.intellij.persistence.util.PersistenceCommonUtil;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiArrayType;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiClassType;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiType;
import com.intellij.psi.util.PsiTypesUtil;
import com.intellij.psi.util.PsiUtil;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.uast.UAnnotation;
import org.jetbrains.uast.UAnnotationKt;
import org.jetbrains.uast.UElement;
import org.jetbrains.uast.UMethod;
import org.jetbrains.uast.UParameter;
import org.jetbrains.uast.UastContextKt;

public final class HibernateFindAnnotationInspection extends AbstractBaseUastLocalInspectionTool {

  /**
   * Parameter types that never need a matching attribute, compared by qualified class name in
   * isExcludedParameter.
   */
  private static final String @NotNull [] EXCLUDE_PARAMS =
    {"org.hibernate.Session",
      "org.hibernate.StatelessSession",
      "org.hibernate.reactive.mutiny.Mutiny.Session",
      JpaAnnotationConstants.ENTITY_MANAGER_CLASS.javax(),
      JpaAnnotationConstants.ENTITY_MANAGER_CLASS.jakarta()
    };

  /**
   * Containers whose first type argument is tried as the entity in extractEntityClass, in this
   * order, and the first entity found wins.
   */
  public static final String[] RETURN_TYPES = {
    "java.util.List",
    "org.hibernate.query.Query",
    "org.hibernate.query.SelectionQuery",
    "jakarta.persistence.Query",
    "jakarta.persistence.TypedQuery",
    "java.util.Optional"};


  /**
   * An empty visitor turns off every check. The visitor from super is what calls checkMethod for
   * each method.
   */
  @Override
  public @NotNull PsiElementVisitor buildVisitor(@NotNull ProblemsHolder holder, boolean isOnTheFly) {
    final PsiElementVisitor emptyVisitor = PsiElementVisitor.EMPTY_VISITOR;
    if (InspectionValidatorWrapper.isCompilationThread()) return emptyVisitor;
    final Module module = ModuleUtilCore.findModuleForPsiElement(holder.getFile());
    if (module == null ||
        !JavaLibraryUtil.hasLibraryJar(module, "org.hibernate.orm:hibernate-core")) {
      return emptyVisitor;
    }
    return super.buildVisitor(holder, isOnTheFly);
  }

  /**
   * Returns null when the method has no source element. Returns an empty array when there is no
   * Find annotation or no name element to highlight. The return-type problem and the parameter
   * checks never both run.
   */
  @Override
  public ProblemDescriptor @Nullable [] checkMethod(@NotNull UMethod uMethod,
                                                    @NotNull InspectionManager manager,
                                                    boolean isOnTheFly) {
    final PsiMethod method = uMethod.getJavaPsi();
    PsiElement anchor = uMethod.getSourcePsi();
    if (anchor == null) return null;
    final PsiAnnotation annotation = AnnotationUtil.findAnnotation(method, "org.hibernate.annotations.processing.Find");
    if (annotation == null) return ProblemDescriptor.EMPTY_ARRAY;
    final UAnnotation uAnnotation = UastContextKt.toUElement(annotation, UAnnotation.class);
    final PsiElement highlightElement = uAnnotation != null ? UAnnotationKt.getNamePsiElement(uAnnotation) : null;
    if (highlightElement == null) return ProblemDescriptor.EMPTY_ARRAY;
    // A local holder is needed because this method returns descriptors rather than writing into
    // the visitor's holder.
    final ProblemsHolder holder = new ProblemsHolder(manager, anchor.getContainingFile(), isOnTheFly);
    // return type
    final PsiType type = method.getReturnType();
    // For example, List<Book> with Book an entity gives Book, while List<String> or void gives
    // null and the annotation name is flagged.
    PsiClass entityClass = extractEntityClass(type);
    if (entityClass == null) {
      holder.registerProblem(highlightElement,
                             HibernateBundle.message("HibernateFindAnnotationInspection.incorrect.return.type"));
    }
    else {
      checkParameters(uMethod, entityClass, holder);
    }
    return holder.getResultsArray();
  }

  /**
   * If the class has neither an entity nor an embeddable role, no parameter is reported. The
   * attribute map is built once and shared by all parameters.
   */
  private static void checkParameters(@NotNull UMethod uMethod,
                                      PsiClass entityClass,
                                      ProblemsHolder holder) {
    final PersistentObject persistentObject = getPersistenceObject(entityClass);
    if (persistentObject != null) {
      final Map<String, PsiType> attrs = findPersistenceAttributes(persistentObject);

      for (UParameter uastParameter : uMethod.getUastParameters()) {
        // A parameter is reported only if it matches no attribute and is not a session or entity
        // manager type.
        if (!hasPersistenceAttribute(uastParameter, attrs) && !isExcludedParameter(uastParameter.getType())) {
          // Page and Order parameters pass silently for list, query and optional returns. They are
          // flagged only when the return type is itself an entity or Uni of one.
          if (isPageOrOrderParameter(uastParameter.getType())) {
            if (isPersistenceEntity(uMethod.getReturnType())) {
              // Parameters without a source anchor are skipped rather than reported elsewhere.
              final PsiElement nameIdentifier = getParameterNameIdentifier(uastParameter);
              if (nameIdentifier != null) {
                holder.registerProblem(nameIdentifier, HibernateBundle
                  .message("HibernateFindAnnotationInspection.incorrect.page.or.order.parameter", entityClass.getName()));
              }
            }
          }
          else {
            final PsiElement nameIdentifier = getParameterNameIdentifier(uastParameter);
            if (nameIdentifier != null) {
              holder.registerProblem(nameIdentifier,
                                     HibernateBundle.message("HibernateFindAnnotationInspection.incorrect.parameter", entityClass.getName()));
            }
          }
        }
      }
    }
  }


  /**
   * Recursing on the component type means Order[] and Page[][] count as well.
   */
  private static boolean isPageOrOrderParameter(@NotNull PsiType parameterType) {
    if (PsiTypesUtil.classNameEquals(parameterType, "org.hibernate.query.Page") ||
        PsiTypesUtil.classNameEquals(parameterType, "org.hibernate.query.Order")) {
      return true;
    }
    if (parameterType instanceof PsiArrayType) {
      return isPageOrOrderParameter(((PsiArrayType)parameterType).getComponentType());
    }
    return false;
  }

  private static boolean isExcludedParameter(@NotNull PsiType parameterType) {
    for (String name : EXCLUDE_PARAMS) {
      if (PsiTypesUtil.classNameEquals(parameterType, name)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Uses the parameter's UAST anchor, its name identifier, as the place to highlight.
   */
  private static @Nullable PsiElement getParameterNameIdentifier(@NotNull UParameter uastParameter) {
    final UElement anchor = uastParameter.getUastAnchor();
    return anchor != null ? anchor.getSourcePsi() : null;
  }

  /**
   * Attributes whose name or type is null are left out. If two attributes share a name, the later
   * one in iteration order replaces the earlier.
   */
  public static @NotNull Map<String, PsiType> findPersistenceAttributes(@NotNull PersistentObject persistentObject) {
    final Map<String, PsiType> attrs = new HashMap<>();
    for (PersistentAttribute attribute : PersistenceHelper.getHelper().createModelBrowser().queryAttributes(persistentObject).asIterable()) {
      final String name = attribute.getName().getValue();
      final PsiType type = attribute.getPsiType();
      if (name != null && type != null) {
        attrs.put(name, type);
      }
    }
    return attrs;
  }

  private static boolean hasPersistenceAttribute(@NotNull UParameter parameter, @NotNull Map<String, PsiType> attrs) {
    final String parameterName = parameter.getName();
    // A parameter with no name can never match, so it is reported unless its type is excluded.
    if (parameterName == null) return false;
    final PsiType parameterType = parameter.getType();
    return hasPersistenceAttribute(parameterType, attrs, parameterName);
  }

  private static boolean hasPersistenceAttribute(@NotNull PsiType parameterType,
                                                 @NotNull Map<String, PsiType> attrs,
                                                 @NotNull String parameterName) {
    // a '$' in the name refers to an attribute of a nested persistent object
    if (parameterName.contains("$")) {
      return hasQualifiedParameter(parameterType, attrs, parameterName);
    }
    final PsiType type = attrs.get(parameterName);
    if (type == null) return false;
    // The attribute type must accept the parameter type. An attribute of type Object accepts any
    // class parameter, but a String parameter does not fit a Long attribute.
    return type.isAssignableFrom(parameterType);
  }

  /**
   * Splits at the first '$' only, so "author$name" looks up "author", resolves its class and
   * checks "name" against that class's attributes. "a$b$c" recurses through two levels this way.
   */
  private static boolean hasQualifiedParameter(@NotNull PsiType parameterType,
                                               @NotNull Map<String, PsiType> attrs,
                                               @NotNull String parameterName) {
    final String firstParamName = parameterName.substring(0, parameterName.indexOf("$"));
    final PsiType firstParamType = attrs.get(firstParamName);
    final String nextParamName = parameterName.substring(parameterName.indexOf("$") + 1);
    // A trailing '$' such as "author$" leaves a blank remainder and fails the match.
    if (StringUtil.isEmptyOrSpaces(nextParamName)) return false;
    if (firstParamType == null) return false;
    // Attributes whose type is not a class type, for example primitives, cannot be walked into.
    if (firstParamType instanceof PsiClassType) {
      final PsiClass resolve = ((PsiClassType)firstParamType).resolve();
      if (resolve == null) return false;
      final PersistentObject entity = getPersistenceObject(resolve);
      if (entity != null) {
        return hasPersistenceAttribute(parameterType, findPersistenceAttributes(entity), nextParamName);
      }
    }
    return false;
  }

  /**
   * The first entity or embeddable role wins, and other roles are skipped.
   */
  public static @Nullable PersistentObject getPersistenceObject(@NotNull PsiClass entityClass) {
    for (PersistenceClassRole role : PersistenceCommonUtil.getPersistenceRoles(entityClass)) {
      if (role.getType() == PersistenceClassRoleEnum.ENTITY || role.getType() == PersistenceClassRoleEnum.EMBEDDABLE) {
        return role.getPersistentObject();
      }
    }
    return null;
  }

  /**
   * The checks run in this order: non-class types give null, then Uni is unwrapped recursively,
   * then a direct entity is tried, then each container. For example, Uni<List<Book>> unwraps to
   * List<Book> and then gives Book.
   */
  public static @Nullable PsiClass extractEntityClass(@Nullable PsiType type) {
    if (!(type instanceof PsiClassType)) return null;

    if (isReactiveType(type)) {
      return extractEntityClass(PsiUtil.substituteTypeParameter(type, "io.smallrye.mutiny.Uni", 0, false));
    }
    if (isPersistenceEntity(type)) {
      return ((PsiClassType)type).resolve();
    }

    for (String returnType : RETURN_TYPES) {
      // Takes the first type argument as seen through that container. When it is not an entity,
      // the loop moves on to the next container.
      final PsiType typeParameter = PsiUtil.substituteTypeParameter(type, returnType, 0, false);
      if (isPersistenceEntity(typeParameter)) {
        return ((PsiClassType)typeParameter).resolve();
      }
    }
    return null;
  }

  /**
   * True only for Uni itself, compared by qualified name.
   */
  public static boolean isReactiveType(PsiType type) {
    return PsiTypesUtil.classNameEquals(type, "io.smallrye.mutiny.Uni");
  }

  /**
   * Only the entity role counts here, unlike getPersistenceObject, so an embeddable return type
   * makes extractEntityClass return null. Uni wrappers are unwrapped first.
   */
  private static boolean isPersistenceEntity(@Nullable PsiType type) {
    if (isReactiveType(type)) {
      return isPersistenceEntity(PsiUtil.substituteTypeParameter(type, "io.smallrye.mutiny.Uni", 0, false));
    }
    return type instanceof PsiClassType && JpaUtil.isPersistentObject(type, PersistenceClassRoleEnum.ENTITY);
  }
}
