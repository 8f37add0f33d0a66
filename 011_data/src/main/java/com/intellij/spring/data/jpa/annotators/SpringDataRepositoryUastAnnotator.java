/*
 * Adds gutter navigation icons for Spring Data JPA code, but only in projects with Spring Data
 * support. For each identifier, it finds the UAST method or class that owns it. A repository
 * method's name links to its named queries. A repository interface links to its custom
 * implementation class, found through jpa:repositories configuration. On an entity class, each
 * named or native query whose name matches "Entity.method" links to the same-named methods of the
 * repositories whose substituted entity type is that class.
 */
package com.intellij.spring.data.jpa.annotators;

import com.intellij.codeInsight.daemon.RelatedItemLineMarkerInfo;
import com.intellij.codeInsight.daemon.RelatedItemLineMarkerProvider;
import com.intellij.codeInsight.navigation.NavigationGutterIconBuilder;
import com.intellij.jam.model.common.CommonModelElement;
import com.intellij.java.ultimate.icons.JavaUltimateIcons;
import com.intellij.jpa.highlighting.JpaLineMarkersDetector;
import com.intellij.jpa.model.annotations.mapping.EntityImpl;
import com.intellij.jpa.model.annotations.mapping.NamedQueryBaseImpl;
import com.intellij.jpa.model.common.persistence.mapping.NamedQuery;
import com.intellij.openapi.editor.markup.GutterIconRenderer;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.persistence.model.PersistentObject;
import com.intellij.persistence.roles.PersistenceClassRole;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiAnonymousClass;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiType;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.spring.SpringApiIcons;
import com.intellij.spring.data.commons.util.SpringDataUtil;
import com.intellij.spring.data.jpa.SpringDataJpaUtil;
import com.intellij.spring.data.jpa.model.xml.JpaRepositories;
import com.intellij.spring.data.jpa.model.xml.JpaRepository;
import com.intellij.spring.data.utils.SpringDataBundle;
import com.intellij.spring.data.utils.model.RepositoriesSearchUtil;
import com.intellij.spring.gutter.groups.SpringGutterIconBuilder;
import com.intellij.spring.java.SpringJavaClassInfo;
import com.intellij.spring.model.CommonSpringBean;
import com.intellij.spring.model.SpringBeanPointer;
import com.intellij.spring.model.jam.JamSpringBeanPointer;
import com.intellij.spring.model.jam.stereotype.SpringStereotypeElement;
import com.intellij.spring.model.jam.utils.SpringJamUtils;
import com.intellij.spring.model.utils.SpringModelUtils;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.xml.DomUtil;
import com.intellij.util.xml.GenericAttributeValue;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.uast.UAnnotation;
import org.jetbrains.uast.UClass;
import org.jetbrains.uast.UElement;
import org.jetbrains.uast.UIdentifier;
import org.jetbrains.uast.UMethod;
import org.jetbrains.uast.UastContextKt;
import org.jetbrains.uast.UastUtils;

final class SpringDataRepositoryUastAnnotator extends RelatedItemLineMarkerProvider {
  /**
   * Suffix used when the configured postfix attribute is null, empty or blank; for example,
   * com.x.UserRepo then resolves to com.x.UserRepoImpl.
   */
  private static final String IMPL_POSTFIX = "Impl";

  @SuppressWarnings("DialogTitleCapitalization")
  @Override
  public String getName() {
    return SpringDataBundle.message("spring.data.repositories.title");
  }

  @Override
  public Icon getIcon() {
    return SpringApiIcons.SpringData;
  }

  @Override
  public String getId() {
    return "SpringDataRepositoryAnnotator";
  }

  @Override
  public void collectNavigationMarkers(@NotNull final List<? extends PsiElement> elements,
                                       @NotNull final Collection<? super RelatedItemLineMarkerInfo<?>> result, final boolean forNavigation) {
    // Support is checked once per batch, using the project of the first element; an empty list
    // gives null and nothing is collected.
    final PsiElement element = ContainerUtil.getFirstItem(elements);
    if (element != null && SpringDataUtil.hasSpringDataSupport(element.getProject())) {
      super.collectNavigationMarkers(elements, result, forNavigation);
    }
  }

  @Override
  protected void collectNavigationMarkers(@NotNull final PsiElement psiElement, @NotNull final Collection<? super RelatedItemLineMarkerInfo<?>> result) {
    // Only identifiers whose UAST parent is a method or a class get markers; any other parent, or
    // null, is ignored.
    final UElement element = UastUtils.getUParentForIdentifier(psiElement);
    if (element instanceof UMethod) {
      addRepositoryMethodNavigationMarkers((UMethod)element, result);
    }
    else if (element instanceof UClass) {
      // Both class marker kinds are tried, and each returns early by itself when it does not
      // apply.
      addRepositoryClassNavigationMarkers((UClass)element, result);
      addNamedQueryNavigationMarkers((UClass)element, result);
    }
  }

  private static void addNamedQueryNavigationMarkers(final UClass element, @NotNull Collection<? super RelatedItemLineMarkerInfo<?>> result) {
    final PsiClass psiClass = element.getJavaPsi();
    final String entityName = psiClass.getName();
    // A class with no name cannot form "Entity." query prefixes, so it is skipped.
    if (entityName == null) return;
    final EntityImpl entity = getEntity(element);
    // The entity must belong to this very class, so that an entity reached through a role of
    // another class never puts markers here.
    if (entity == null || !psiClass.equals(entity.getPsiClass())) return;

    // Named and native queries are merged and handled the same way.
    final List<NamedQueryBaseImpl> namedQueries = new ArrayList<>();
    namedQueries.addAll(entity.getNamedQueries());
    namedQueries.addAll(entity.getNamedNativeQueries());
    if (namedQueries.isEmpty()) return;
    // The repository search runs lazily, at most once per class. For entity User with queries
    // "User.findByEmail" and "Other.x", it runs once, for the first query.
    Set<PsiClass> relatedRepositories = null;
    for (NamedQueryBaseImpl namedQuery : namedQueries) {
      final String queryName = namedQuery.getName().getStringValue();
      // The prefix test is a cheap filter; the exact "Entity.method" match is done in
      // getNamedQueryRelatedMethods.
      if (queryName != null && queryName.startsWith(entityName)) {
        if (relatedRepositories == null) {
          relatedRepositories = getRelatedRepositories(psiClass);
        }
        final Set<PsiMethod> repositoryMethods = getNamedQueryRelatedMethods(entityName, relatedRepositories, queryName);
        if (!repositoryMethods.isEmpty()) {
          final NavigationGutterIconBuilder<PsiElement> builder =
            NavigationGutterIconBuilder.create(SpringApiIcons.Gutter.SpringBeanMethod, "String Data") //NON-NLS
              .setAlignment(SpringGutterIconBuilder.DEFAULT_GUTTER_ICON_ALIGNMENT)
              .setTargets(repositoryMethods)
              .setTooltipText(SpringDataBundle.message("goto.repository.methods.title"));

          // The marker sits on the annotation's anchor identifier; if that cannot be resolved,
          // only this query is skipped and the loop goes on.
          final UAnnotation uAnnotation = UastContextKt.toUElement(namedQuery.getPsiAnnotation(), UAnnotation.class);
          if (uAnnotation == null) continue;
          final UIdentifier identifier = uAnnotation.getUastAnchor();
          if (identifier == null) continue;

          final PsiElement sourcePsi = identifier.getSourcePsi();
          if (sourcePsi != null) {
            result.add(builder.createLineMarkerInfo(sourcePsi));
          }
        }
      }
    }
  }

  @NotNull
  private static Set<PsiMethod> getNamedQueryRelatedMethods(@NotNull String entityName,
                                                            @NotNull Set<PsiClass> relatedRepositories,
                                                            @NotNull String queryName) {
    final Set<PsiMethod> repositoryMethods = new HashSet<>();
    for (PsiClass repository : relatedRepositories) {
      for (PsiMethod repositoryMethod : repository.getMethods()) {
        // Only names are compared. Query "User.findByEmail" matches every overload named
        // findByEmail in every related repository, but not findByEmailAndName.
        if (queryName.equals(entityName + "." + repositoryMethod.getName())) {
          repositoryMethods.add(repositoryMethod);
        }
      }
    }
    return repositoryMethods;
  }

  @NotNull
  private static Set<PsiClass> getRelatedRepositories(@NotNull PsiClass entityClass) {
    final Set<PsiClass> relatedRepositories = new HashSet<>();
    // With no module, the result is empty and no query markers are produced.
    final Module module = ModuleUtilCore.findModuleForPsiElement(entityClass);
    if (module != null) {
      final Set<CommonSpringBean> repositories = RepositoriesSearchUtil.getRepositoryInterfaceInheritors(module);
      for (CommonSpringBean repository : repositories) {
        // Only stereotype-based repository beans have a PsiClass to inspect; other bean kinds are
        // ignored.
        if (repository instanceof SpringStereotypeElement) {
          final PsiClass psiClass = ((SpringStereotypeElement)repository).getPsiElement();
          Pair<PsiClass, ? extends PsiType> res = SpringDataUtil.substituteRepositoryTypes(psiClass);
          // The first element of the substituted pair is compared with the entity class. A null
          // pair, where the types cannot be substituted, excludes the repository.
          if (res != null && res.first.equals(entityClass)) {
            relatedRepositories.add(psiClass);
          }
        }
      }
    }
    return relatedRepositories;
  }

  @Nullable
  private static EntityImpl getEntity(@NotNull final UClass element) {
    final PsiClass psiClass = element.getJavaPsi();
    // An annotated entity is read as a JAM element of the class itself. Otherwise the first role
    // whose persistent object is an EntityImpl supplies it, and anything else gives null.
    final JpaLineMarkersDetector.MarkerEntityClass markerEntityClass = JpaLineMarkersDetector.getMarkerEntityClass(element);
    if (markerEntityClass instanceof JpaLineMarkersDetector.AnnotatedMarkerEntityClass) {
      return EntityImpl.ENTITY_META.getJamElement(psiClass);
    } else if (markerEntityClass instanceof JpaLineMarkersDetector.RoleMarkerEntityClass) {
      PersistenceClassRole[] roles = ((JpaLineMarkersDetector.RoleMarkerEntityClass)markerEntityClass).getRoles();
      for (PersistenceClassRole role : roles) {
        PersistentObject persistentObject = role.getPersistentObject();
        if (persistentObject instanceof EntityImpl) {
          return (EntityImpl)persistentObject;
        }
      }
    }
    return null;
  }

  private static void addRepositoryMethodNavigationMarkers(@NotNull final UMethod uElement, @NotNull final Collection<? super RelatedItemLineMarkerInfo<?>> result) {
    final PsiMethod psiElement = uElement.getJavaPsi();
    Set<NamedQuery> namedQueryElements = SpringDataJpaUtil.getNamedQueries(psiElement);
    // Without named queries there is no target, so no icon is added.
    if (namedQueryElements.isEmpty()) return;

    // Queries with no identifying PSI element are dropped, and the set collapses duplicate
    // targets.
    final Set<PsiElement> targets = namedQueryElements.stream().map(NamedQuery::getIdentifyingPsiElement).filter(Objects::nonNull).collect(Collectors.toSet());
    final NavigationGutterIconBuilder<PsiElement> builder =
      NavigationGutterIconBuilder.create(JavaUltimateIcons.Javaee.Gutter.PersistenceEntity, "String Data") //NON-NLS
        .setAlignment(GutterIconRenderer.Alignment.LEFT)
        .setTargets(targets)
        .setTooltipText(SpringDataBundle.message("goto.named.query.title"));

    // The icon is anchored on the method's name identifier; with no anchor or source PSI, nothing
    // is added.
    final UElement identifier = uElement.getUastAnchor();
    if (identifier != null) {
      final PsiElement identifierSourcePsi = identifier.getSourcePsi();
      if (identifierSourcePsi != null) {
        result.add(builder.createLineMarkerInfo(identifierSourcePsi));
      }
    }
  }

  private static void addRepositoryClassNavigationMarkers(@NotNull final UClass uClass, @NotNull final Collection<? super RelatedItemLineMarkerInfo<?>> result) {
    final PsiClass psiClass = uClass.getJavaPsi();
    if (!SpringDataUtil.isRepository(psiClass)) return;
    // The qualified name is needed later to build the implementation name, so classes without one,
    // including anonymous ones, are skipped.
    if (uClass.getQualifiedName() == null || (psiClass instanceof PsiAnonymousClass)) return;
    // The stereotype beans mapped to this class supply the bean names and the configurations
    // searched below.
    final List<JamSpringBeanPointer> stereotypeBeans = SpringJavaClassInfo.getSpringJavaClassInfo(psiClass).resolve().getStereotypeMappedBeans();
    if (stereotypeBeans.isEmpty()) return;
    final Module module = ModuleUtilCore.findModuleForPsiElement(psiClass);
    final Set<CommonModelElement> configs = SpringJamUtils.getInstance().findStereotypeConfigurationBeans(
      SpringModelUtils.getInstance().getPsiClassSpringModel(psiClass), stereotypeBeans, module);
    final Set<JpaRepositories> jpaRepositoriesSets = new HashSet<>();
    for (CommonModelElement config : configs) {
      // Only jpa:repositories configuration elements carry custom implementation settings; other
      // configuration beans are ignored.
      if (config instanceof JpaRepositories) {
        jpaRepositoriesSets.add(((JpaRepositories)config));
      }
    }

    if (jpaRepositoriesSets.isEmpty()) return;
    final Set<String> beanNames = getBeanNames(stereotypeBeans);
    // The bean names let getCustomImplementation prefer an explicit jpa:repository entry over the
    // set-level postfix.
    final PsiClass implementation = getCustomImplementation(psiClass, jpaRepositoriesSets, beanNames);
    if (implementation == null) return;
    final NavigationGutterIconBuilder<PsiElement> builder =
      NavigationGutterIconBuilder.create(SpringApiIcons.Gutter.ParentBeanGutter, "String Data") //NON-NLS
        .setAlignment(GutterIconRenderer.Alignment.LEFT)
        .setTargets(implementation)
        .setTooltipText(SpringDataBundle.message("goto.custom.implementation.title", implementation.getQualifiedName()));
    final UElement identifier = uClass.getUastAnchor();
    if (identifier != null) {
      final PsiElement identifierSourcePsi = identifier.getSourcePsi();
      if (identifierSourcePsi != null) {
        result.add(builder.createLineMarkerInfo(identifierSourcePsi));
      }
    }
  }

  @NotNull
  private static Set<String> getBeanNames(final List<JamSpringBeanPointer> stereotypeBeans) {
    @NotNull final Set<String> beanNames = new HashSet<>();
    for (JamSpringBeanPointer bean : stereotypeBeans) {
      beanNames.add(bean.getName());
    }
    return beanNames;
  }

  @Nullable
  private static PsiClass getCustomImplementation(@NotNull final PsiClass psiClass,
                                                  @NotNull final Set<JpaRepositories> jpaRepositoriesSets,
                                                  final Set<String> beanNames) {
    Set<String> postfixes = new HashSet<>();
    for (JpaRepositories jpaRepositories : jpaRepositoriesSets) {
      for (JpaRepository jpaRepository : jpaRepositories.getRepositories()) {
        // The first entry whose bean name matches decides the result and returns at once, even
        // when that result is null. Later sets and the fallback postfixes are then never examined.
        if (beanNames.contains(jpaRepository.getBeanName())) {
          // An explicit custom-impl-ref present in XML takes precedence over any postfix; if it
          // does not resolve, the result is null, with no postfix fallback.
          if (DomUtil.hasXml(jpaRepository.getCustomImplRef())) {
            final SpringBeanPointer<?> ref = jpaRepository.getCustomImplRef().getValue();
            return ref != null ? ref.getBeanClass() : null;
          }
          else {
            // The entry's own postfix, or the default, is used instead of the set-level one.
            final String postfix = getPostfix(jpaRepository.getRepositoryImplPostfix());
            return getImplClass(psiClass, postfix);
          }
        }
      }
      // The set's postfix is collected as a fallback only when none of its entries matched the
      // bean names.
      postfixes.add(getPostfix(jpaRepositories.getRepositoryImplPostfix()));
    }
    // Postfixes are tried in HashSet iteration order, and the first existing class wins. With
    // postfixes Impl and Custom, either UserRepoImpl or UserRepoCustom may be returned if both
    // exist.
    for (String postfix : postfixes) {
      final PsiClass res = getImplClass(psiClass, postfix);
      if (res != null) return res;
    }
    return null;
  }

  private static String getPostfix(final GenericAttributeValue<String> postfixAttr) {
    String postfix = postfixAttr.getStringValue();
    // Null, empty or whitespace-only values all fall back to "Impl".
    if (StringUtil.isEmptyOrSpaces(postfix)) {
      postfix = IMPL_POSTFIX;
    }
    return postfix;
  }

  @Nullable
  private static PsiClass getImplClass(@NotNull final PsiClass psiClass, @NotNull final String postfix) {
    final String qualifiedName = psiClass.getQualifiedName();
    if (qualifiedName != null) {
      final Project project = psiClass.getProject();
      // The search covers the whole project and its libraries. For a nested repository
      // com.x.Outer.Repo with postfix Impl, it looks up com.x.Outer.RepoImpl.
      return JavaPsiFacade.getInstance(project).findClass(qualifiedName + postfix, GlobalSearchScope.allScope(project));
    }
    return null;
  }
}
