/*
 * Checks the declared return types of Spring Data JPA repository methods and reports mismatches on
 * the return type reference. The method name is parsed into a part tree subject. Exists
 * projections must return boolean, or a reactive wrapper of it in reactive repositories. Other
 * derived methods without a query annotation must return the domain type, a projection, a
 * primitive or boxed value, or a container of those. Unless the repository is a coroutine one, the
 * return type is then checked against the repository's reactive or imperative style.
 */
package com.intellij.spring.data.jpa.inspections;

import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.codeInspection.util.InspectionMessage;
import com.intellij.javaee.utils.persistence.data.inspections.PartTreeInconsistencyUtils;
import com.intellij.javaee.utils.persistence.data.inspections.TypeWrapper;
import com.intellij.javaee.utils.persistence.data.parser.PartTree;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.CommonClassNames;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiClassType;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiPrimitiveType;
import com.intellij.psi.PsiType;
import com.intellij.psi.PsiTypeParameter;
import com.intellij.psi.PsiTypes;
import com.intellij.psi.util.InheritanceUtil;
import com.intellij.psi.util.PsiTypesUtil;
import com.intellij.psi.util.PsiUtil;
import com.intellij.spring.data.commons.SpringDataCommonsConstants;
import com.intellij.spring.data.commons.inspections.SpringDataTypeWrapper;
import com.intellij.spring.data.commons.projection.SpringDataProjectionUtil;
import com.intellij.spring.data.commons.util.SpringDataPartTreeParserContext;
import com.intellij.spring.data.jpa.SpringDataJpaUtil;
import com.intellij.spring.data.utils.SpringDataBundle;

import java.util.Objects;
import java.util.function.Supplier;
import java.util.stream.Stream;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.uast.UClass;
import org.jetbrains.uast.UMethod;
import org.jetbrains.uast.UTypeReferenceExpression;
import org.jetbrains.uast.UastContextKt;

/**
 * Both the subject-based check and the reactive-style check can report on the same method, so one
 * method may get two problems.
 */
public final class SpringDataRepositoryMethodReturnTypeInspection extends SpringDataRepositoriesInspection {
  @Override
  protected void checkRepositoryMethod(final @NotNull ProblemsHolder holder,
                                       final @NotNull UClass repositoryClass,
                                       final @NotNull UMethod uMethod,
                                       final @NotNull Module module,
                                       final @NotNull Pair<PsiClass, ? extends PsiType> typePair) {
    PsiMethod psiMethod = uMethod.getJavaPsi();
    PsiClass domainType = typePair.first;
    // Without a resolved domain class neither the part tree nor the assignability checks can run,
    // so the method is skipped silently.
    if (domainType == null) return;

    PsiType returnType = psiMethod.getReturnType();
    if (returnType == null) return;

    // The subject comes from the method name alone, for example findByName gives a plain subject
    // and existsByName gives an exists projection.
    final PartTree.Subject subject = getSubject(psiMethod, domainType);
    if (subject.isExistsProjection()) {
      // Both reactive and imperative-reactive repositories allow a wrapped boolean such as
      // Mono<Boolean>. Other repositories need a type that accepts boolean directly.
      if (!isAssignableBooleanType(returnType, isReactiveRepository(repositoryClass) || isImperativeReactiveRepository(repositoryClass))) {
        registerProblem(holder, uMethod, SpringDataBundle.message("incorrect.method.of.explicit.subject.return.type", PsiTypes.booleanType().getName()));
      }
    }
    else if (!SpringDataJpaUtil.hasQueryAnnotation(psiMethod)) {
      if (!isAssignableReturnType(domainType, repositoryClass.getJavaPsi(), psiMethod, subject)) {
        registerProblem(holder, uMethod, SpringDataBundle.message("incorrect.method.return.type", domainType.getName()));
      }
    }
    // Coroutine repositories skip the reactive wrapper checks entirely, even when the subject
    // check above has already passed.
    if (isCoroutineRepository(repositoryClass)) return;
    checkReactiveRepositoryTypes(holder, repositoryClass, uMethod);
  }

  private static void checkReactiveRepositoryTypes(final @NotNull ProblemsHolder holder,
                                                   final @NotNull UClass repositoryClass,
                                                   final @NotNull UMethod uMethod) {
    final PsiType returnType = uMethod.getReturnType();
    // Optional, Stream, futures and geo or search results are accepted in any repository style,
    // including their subclasses, because isInheritor is used.
    if (returnType == null || skipCheckOnClasses(returnType)) {
      return;
    }
    if (isReactiveRepository(repositoryClass)) {
      final TypeWrapper reactiveTypeWrapper = getReactiveTypeWrapper(repositoryClass);
      // The repository counts as reactive, but none of the known wrappers matched its supertypes,
      // so no expected type list can be given.
      if (reactiveTypeWrapper == null) {
        registerProblem(holder, uMethod, SpringDataBundle.message("incorrect.method.return.type.unknown.reactive.type.expected"));
      }
      else if (returnType instanceof PsiClassType) {
        // An unresolved return class reaches isSupportedType as null and is therefore reported.
        if (!isSupportedType(reactiveTypeWrapper, ((PsiClassType)returnType).resolve())) {
          registerProblem(holder, uMethod,
                          SpringDataBundle.message("incorrect.method.return.type.reactive.type.expected", StringUtil.join(reactiveTypeWrapper.getAllSupportedTypes(), ",")));
        }
      }
      else if (returnType instanceof PsiPrimitiveType) {
        // A primitive can never be a reactive wrapper, so it is always reported here.
        registerProblem(holder, uMethod,
                        SpringDataBundle.message("incorrect.method.return.type.reactive.type.expected", StringUtil.join(reactiveTypeWrapper.getAllSupportedTypes(), ",")));
      }
    }
    else {
      if (returnType instanceof PsiClassType) {
        final PsiClass classType = ((PsiClassType)returnType).resolve();
        // Imperative-reactive repositories may return reactive types, so only the other
        // non-reactive repositories are flagged.
        if (isReactiveType(classType) && !isImperativeReactiveRepository(repositoryClass)) {
          registerProblem(holder, uMethod,
                          SpringDataBundle.message("incorrect.method.return.type.non.reactive.type.expected"));
        }
      }
    }
  }

  /**
   * Accepts the class if it inherits from any of the wrapper's simple types or collection types,
   * for example a single-value or a multi-value publisher. A null class always fails.
   */
  private static boolean isSupportedType(@NotNull TypeWrapper reactiveTypeWrapper, @Nullable PsiClass resolve) {
    if (resolve == null) return false;
    for (String supportedType : reactiveTypeWrapper.simpleTypes) {
      if (InheritanceUtil.isInheritor(resolve, supportedType)) {
        return true;
      }
    }
    for (String supportedType : reactiveTypeWrapper.collectionTypes) {
      if (InheritanceUtil.isInheritor(resolve, supportedType)) {
        return true;
      }
    }
    return false;
  }

  private static boolean skipCheckOnClasses(PsiType type) {
    if (type instanceof PsiClassType) {
      final PsiClass resolve = ((PsiClassType)type).resolve();
      if (resolve != null) {
        for (String aClass : new String[]{
          CommonClassNames.JAVA_UTIL_OPTIONAL,
          "java.util.stream.Stream",
          "com.google.common.base.Optional",
          "com.google.common.util.concurrent.ListenableFuture",
          "java.util.concurrent.Future",
          "java.util.concurrent.CompletableFuture",
          "org.springframework.util.concurrent.ListenableFuture",
          "org.springframework.data.geo.GeoResult",
          "org.springframework.data.geo.GeoResults",
          "org.springframework.data.domain.SearchResults",
          "org.springframework.data.domain.SearchResult"}) {
          if (InheritanceUtil.isInheritor(resolve, aClass)) {
            return true;
          }
        }
      }
    }
    return false;
  }

  private static boolean isReactiveType(@Nullable PsiClass psiClass) {
    if (psiClass == null) return false;
    for (TypeWrapper typeWrapper : SpringDataTypeWrapper.REACTIVE_ALL) {
      if (isInheritor(psiClass, typeWrapper.simpleTypes) || isInheritor(psiClass, typeWrapper.collectionTypes)) return true;
    }
    return false;
  }

  /**
   * Empty names are skipped, so wrappers with unset type names never match.
   */
  private static boolean isInheritor(@NotNull PsiClass psiClass, String... simpleTypes) {
    for (String s : simpleTypes) {
      if (StringUtil.isNotEmpty(s) && InheritanceUtil.isInheritor(psiClass, s)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Returns the first wrapper in REACTIVE_ALL order whose repository class is a supertype of the
   * repository, or null when none is.
   */
  private static TypeWrapper getReactiveTypeWrapper(@NotNull UClass repositoryClass) {
    for (TypeWrapper typeWrapper : SpringDataTypeWrapper.REACTIVE_ALL) {
      if (InheritanceUtil.isInheritor(repositoryClass.getJavaPsi(), typeWrapper.repositoryClass)) {
        return typeWrapper;
      }
    }
    return null;
  }

  /**
   * Passes when returnType accepts a boolean value. In a reactive repository it also passes when
   * the type argument of a Mono, Single, Observable or Uni does, for example Mono<Boolean> yields
   * Boolean.
   */
  private static boolean isAssignableBooleanType(final @NotNull PsiType returnType, boolean isReactiveRepository) {
    if (returnType.isAssignableFrom(PsiTypes.booleanType())) {
      return true;
    }

    if (isReactiveRepository) {
      final PsiType psiType =
        PartTreeInconsistencyUtils.getSubstitutedTypeParameters(returnType, new String[]{"reactor.core.publisher.Mono", "rx.Single", "rx.Observable", "io.smallrye.mutiny.Uni"});
      return psiType != null && psiType.isAssignableFrom(PsiTypes.booleanType());
    }
    return false;
  }

  private static @NotNull
  PartTree.Subject getSubject(@NotNull final PsiMethod psiMethod, PsiClass domainType) {
    String methodName = psiMethod.getName();
    // A fresh parser context is created on each call, so no parse state is shared between methods.
    PartTree partTree = new PartTree(methodName, domainType, SpringDataPartTreeParserContext.create());
    return partTree.getSubject();
  }

  private static void registerProblem(@NotNull ProblemsHolder holder,
                                      @NotNull final UMethod psiMethod,
                                      final @InspectionMessage String message) {
    // Problems are anchored on the return type element. Methods without one, or whose source
    // element is missing or has an empty range, get no problem at all.
    UTypeReferenceExpression typeElement = getReturnTypeRef(psiMethod);
    if (typeElement == null) return;
    PsiElement identifier = typeElement.getSourcePsi();
    if (identifier == null) return;
    TextRange range = identifier.getTextRange();
    if (range == null || range.isEmpty()) return;
    holder.registerProblem(identifier, message);
  }

  private static UTypeReferenceExpression getReturnTypeRef(final @NotNull UMethod psiMethod) {
    PsiElement sourcePsi = psiMethod.getSourcePsi();
    if (sourcePsi == null) return null;
    // The first child of the method's source that converts to a type reference is taken as the
    // return type.
    for (PsiElement child : sourcePsi.getChildren()) {
      UTypeReferenceExpression method = UastContextKt.toUElement(child, UTypeReferenceExpression.class);
      if (method != null) {
        return method;
      }
    }
    return null;
  }

  public static boolean isAssignableReturnType(@NotNull PsiClass domainClass,
                                               @NotNull PsiClass repositoryClass,
                                               @NotNull PsiMethod psiMethod,
                                               final PartTree.Subject subject) {

    PsiType returnType = psiMethod.getReturnType();
    if (returnType == null) return false;

    // Delete, update and count methods may return a count, for example long countByName or Long
    // deleteByName.
    if (subject.isDelete() || subject.isUpdate() || subject.isCountProjection()) {
      if (returnType.isAssignableFrom(PsiTypes.longType())) {
        return true;
      }
    }

    // Every primitive or boxed return is accepted at this point, for example int or Integer,
    // whatever the subject is.
    if (returnType instanceof PsiPrimitiveType ||
        PsiPrimitiveType.getUnboxedType(returnType) != null) return true;

    PsiClassType domainType = PsiTypesUtil.getClassType(domainClass);
    if (isAssignableTypeOrProjectionType(domainType, returnType, repositoryClass)) {
      return true;
    }

    // The suppliers run lazily in order and the first non-null type argument wins. For
    // SearchResults<User> the first supplier yields User, and for List<User> the iterable
    // extraction yields User.
    PsiType genericType = Stream.<Supplier<PsiType>>of(
                    () -> substituteResultsTypeParameter(returnType, "org.springframework.data.domain.SearchResults"),
                    () -> substituteResultsTypeParameter(returnType, "org.springframework.data.geo.GeoResults"),
                    () -> PsiUtil.extractIterableTypeParameter(returnType, false),
                    () -> getSubstitutedTypeParameters(returnType))
      .map(Supplier::get)
      .filter(Objects::nonNull)
      .findFirst().orElse(null);

    if (genericType != null) {
      if (isAssignableTypeOrProjectionType(domainType, genericType, repositoryClass)) {
        return true;
      }

      // Handles one extra level of nesting, for example a wrapper whose type argument is
      // List<User>. This unwraps to List<User> first and then to User.
      final PsiType iterableTypeParameter = PsiUtil.extractIterableTypeParameter(genericType, false);
      return iterableTypeParameter != null && isAssignableTypeOrProjectionType(domainType, iterableTypeParameter, repositoryClass);
    }
    return false;
  }

  public static boolean isAssignableTypeOrProjectionType(@NotNull PsiClassType domainType, @NotNull PsiType methodReturnType, @NotNull PsiClass repositoryClass) {
    // Direct assignability covers the domain class, its supertypes and Object.
    if (methodReturnType.isAssignableFrom(domainType)) return true;
    if (methodReturnType instanceof PsiClassType) {
      PsiClass projectionClass = ((PsiClassType)methodReturnType).resolve();
      PsiClass domainClass = domainType.resolve();

      if (projectionClass == null || domainClass == null) return false;
      // A type parameter, as in a generic T return, is accepted without checking what it could be
      // bound to.
      if (projectionClass instanceof PsiTypeParameter) return true;
      // Iterables are rejected here so that containers are judged only after
      // isAssignableReturnType unwraps their element type.
      if (InheritanceUtil.isInheritor(projectionClass, CommonClassNames.JAVA_LANG_ITERABLE)) return false;

      if (SpringDataProjectionUtil.isExplicitProjectionType(projectionClass, domainClass, repositoryClass)) {
        return true;
      }

      // Accepts classes that have projection methods for the domain class, even when they are not
      // declared as explicit projection types.
      if (SpringDataProjectionUtil.hasProjectionMethods(projectionClass, domainClass)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Returns the type argument when returnType is the given results type, for example User for
   * GeoResults<User>. Otherwise it returns whatever the shared utility yields, which the caller
   * treats as absent when null.
   */
  public static PsiType substituteResultsTypeParameter(final PsiType returnType, @NonNls final String resultType) {
    return PartTreeInconsistencyUtils.getSubstitutedTypeParameters(returnType, new String[]{resultType});
  }

  /**
   * Same extraction, but against the shared list of wrapper types from SpringDataCommonsConstants.
   * It is used as the last fallback in isAssignableReturnType.
   */
  public static @Nullable PsiType getSubstitutedTypeParameters(final @Nullable PsiType returnType) {
    return PartTreeInconsistencyUtils.getSubstitutedTypeParameters(returnType, SpringDataCommonsConstants.SUBSTITUTED_PARAM_TYPES);
  }
}
