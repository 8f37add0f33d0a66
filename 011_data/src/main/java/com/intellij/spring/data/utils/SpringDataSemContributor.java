/*
 * Registers providers with the IDE semantic service so that Spring Data annotations in source code
 * are turned into model elements. isAvailable limits this to projects where Spring Data support is
 * detected, and registerSemProviders then adds all providers. Repository definitions, @Id members
 * and projections are bound by a plain annotation pattern. Each store's Enable*Repositories
 * annotation and the REST and query annotations are also routed through
 * SpringSemContributorUtil.registerMetaComponents, using element factories built by
 * createFunction. One base class pattern is shared by all class-level registrations and narrowed
 * by annotation name at each call.
 */
package com.intellij.spring.data.utils;

import com.intellij.jam.reflect.JamClassMeta;
import com.intellij.openapi.project.Project;
import com.intellij.patterns.PsiClassPattern;
import com.intellij.patterns.PsiMethodPattern;
import com.intellij.semantic.SemContributor;
import com.intellij.semantic.SemRegistrar;
import com.intellij.semantic.SemService;
import com.intellij.spring.data.cassandra.jam.EnableCassandraRepositories;
import com.intellij.spring.data.cassandra.jam.EnableReactiveCassandraRepositories;
import com.intellij.spring.data.commons.CustomEnableRepositories;
import com.intellij.spring.data.commons.model.jam.SpringCustomQueryAnnotation;
import com.intellij.spring.data.commons.model.jam.SpringDataDocumentId;
import com.intellij.spring.data.commons.model.jam.SpringRepositoryDefinition;
import com.intellij.spring.data.commons.util.SpringDataUtil;
import com.intellij.spring.data.couchbase.jam.EnableCouchbaseRepositories;
import com.intellij.spring.data.elasticsearch.jam.EnableElasticsearchRepositories;
import com.intellij.spring.data.gemfire.jam.EnableGemfireRepositories;
import com.intellij.spring.data.jdbc.jam.EnableJdbcRepositories;
import com.intellij.spring.data.keyValue.jam.EnableMapRepositories;
import com.intellij.spring.data.ldap.jam.EnableLdapRepositories;
import com.intellij.spring.data.neo4j.jam.EnableNeo4jRepositories;
import com.intellij.spring.data.neo4j.jam.EnableReactiveNeo4jRepositories;
import com.intellij.spring.data.r2dbc.jam.EnableR2dbcRepositories;
import com.intellij.spring.data.redis.jam.EnableRedisRepositories;
import com.intellij.spring.data.rest.SpringProjectionJamComponent;
import com.intellij.spring.data.rest.SpringRepositoryRestResource;
import com.intellij.spring.data.solr.jam.EnableSolrRepositories;
import com.intellij.spring.model.jam.SpringSemContributorUtil;
import com.intellij.spring.model.jam.stereotype.SpringComponentScan;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import static com.intellij.patterns.PsiJavaPatterns.psiClass;
import static com.intellij.patterns.PsiJavaPatterns.psiField;
import static com.intellij.patterns.PsiJavaPatterns.psiMethod;
import static com.intellij.spring.data.rest.SpringRepositoryRestResource.getRepositoryRestResourceProducer;
import static com.intellij.spring.model.jam.SpringSemContributorUtil.createFunction;
import static com.intellij.spring.model.jam.SpringSemContributorUtil.createStereotypeConsumer;

public final class SpringDataSemContributor extends SemContributor {

  /**
   * Gates the whole contributor: when SpringDataUtil reports no Spring Data support,
   * registerSemProviders is not expected to be reached for this project.
   */
  @Override
  protected boolean isAvailable(@NotNull Project project) {
    return SpringDataUtil.hasSpringDataSupport(project);
  }

  @Override
  public void registerSemProviders(@NotNull SemRegistrar registrar, @NotNull Project project) {
    // The base pattern is built once and handed to every class-level helper below, each of which
    // narrows it with withAnnotation for its own annotation name.
    PsiClassPattern patternClass = psiClass();
    SemService semService = SemService.getSemService(project);
    SpringRepositoryDefinition.META.register(registrar, patternClass.withAnnotation("org.springframework.data.repository.RepositoryDefinition"));
    // @Id is registered twice, through METHOD_META for methods and through FIELD_META for fields,
    // so an id declared either way becomes a SpringDataDocumentId element.
    SpringDataDocumentId.METHOD_META.register(registrar, psiMethod().withAnnotation("org.springframework.data.annotation.Id"));
    SpringDataDocumentId.FIELD_META.register(registrar, psiField().withAnnotation("org.springframework.data.annotation.Id"));

    // Each store gets the same two-step registration through registerExplicitAndComposeElements.
    // The annotation name is matched as a plain string, so it must be the exact qualified name,
    // including package roots that differ from the common pattern (LDAP under
    // org.springframework.ldap, Redis under a configuration package). The raw JamClassMeta cast
    // lets each store's META pass as the helper's bounded-wildcard parameter.
    registerExplicitAndComposeElements(registrar, patternClass, semService, (JamClassMeta) EnableNeo4jRepositories.META, "org.springframework.data.neo4j.repository.config.EnableNeo4jRepositories");
    registerExplicitAndComposeElements(registrar, patternClass, semService, (JamClassMeta) EnableReactiveNeo4jRepositories.META, "org.springframework.data.neo4j.repository.config.EnableReactiveNeo4jRepositories");
    registerExplicitAndComposeElements(registrar, patternClass, semService, (JamClassMeta) EnableGemfireRepositories.META, "org.springframework.data.gemfire.repository.config.EnableGemfireRepositories");
    registerExplicitAndComposeElements(registrar, patternClass, semService, (JamClassMeta) EnableJdbcRepositories.META, "org.springframework.data.jdbc.repository.config.EnableJdbcRepositories");
    registerExplicitAndComposeElements(registrar, patternClass, semService, (JamClassMeta) EnableR2dbcRepositories.META, "org.springframework.data.r2dbc.repository.config.EnableR2dbcRepositories");
    registerExplicitAndComposeElements(registrar, patternClass, semService, (JamClassMeta) EnableCassandraRepositories.META, "org.springframework.data.cassandra.repository.config.EnableCassandraRepositories");
    registerExplicitAndComposeElements(registrar, patternClass, semService, (JamClassMeta) EnableReactiveCassandraRepositories.META, "org.springframework.data.cassandra.repository.config.EnableReactiveCassandraRepositories");
    registerExplicitAndComposeElements(registrar, patternClass, semService, (JamClassMeta) EnableElasticsearchRepositories.META, "org.springframework.data.elasticsearch.repository.config.EnableElasticsearchRepositories");
    registerExplicitAndComposeElements(registrar, patternClass, semService, (JamClassMeta) EnableRedisRepositories.META, "org.springframework.data.redis.repository.configuration.EnableRedisRepositories");
    registerExplicitAndComposeElements(registrar, patternClass, semService, (JamClassMeta) EnableSolrRepositories.META, "org.springframework.data.solr.repository.config.EnableSolrRepositories");
    registerExplicitAndComposeElements(registrar, patternClass, semService, (JamClassMeta) EnableLdapRepositories.META, "org.springframework.ldap.repository.config.EnableLdapRepositories");
    registerExplicitAndComposeElements(registrar, patternClass, semService, (JamClassMeta) EnableCouchbaseRepositories.META, "org.springframework.data.couchbase.repository.config.EnableCouchbaseRepositories");
    registerExplicitAndComposeElements(registrar, patternClass, semService, (JamClassMeta) EnableMapRepositories.META, "org.springframework.data.map.repository.config.EnableMapRepositories");
    // Projections only get direct registration on the annotated class and do not go through the
    // meta-component path used just below.
    SpringProjectionJamComponent.META.register(registrar, patternClass.withAnnotation("org.springframework.data.rest.core.config.Projection"));
    // REST resources and query annotations use registerMetaComponents with their own keys, built
    // in the two private helpers at the end of the class.
    registerRestRepositories(registrar, patternClass, semService);
    registerQueryAnnotations(registrar, semService);
  }

  /**
   * Binds the given meta to classes that carry anno directly, then also registers
   * CustomEnableRepositories elements for that same annotation name. Every store registration in
   * registerSemProviders goes through this method, so a new store needs one more call with its
   * META and qualified name.
   */
  public static void registerExplicitAndComposeElements(@NotNull SemRegistrar registrar,
                                                        PsiClassPattern patternClass,
                                                        @NotNull SemService semService,
                                                        final JamClassMeta<? extends SpringComponentScan> meta,
                                                        final @NotNull String anno) {
    meta.register(registrar, patternClass.withAnnotation(anno));
    registerCustomEnableRepositories(registrar, patternClass, semService, anno, meta);
  }

  /**
   * Builds CustomEnableRepositories elements for classes matched by the meta-component route,
   * under CustomEnableRepositories.META_KEY and JAM_KEY. The lambda captures definingAnnotation
   * and definingClassMeta, so each element created for, say, the Neo4j annotation records that
   * annotation name and EnableNeo4jRepositories.META. The name is also the single entry in the
   * list given to createFunction.
   */
  public static void registerCustomEnableRepositories(SemRegistrar registrar,
                                                      PsiClassPattern patternClass,
                                                      @NotNull SemService semService,
                                                      @NotNull String definingAnnotation,
                                                      @NotNull JamClassMeta<? extends SpringComponentScan> definingClassMeta) {
    SpringSemContributorUtil.registerMetaComponents(semService, registrar, patternClass,
                                                    CustomEnableRepositories.META_KEY,
                                                    CustomEnableRepositories.JAM_KEY,
                                                    createFunction(CustomEnableRepositories.JAM_KEY, List.of(definingAnnotation),
                                                                   (anno, type) -> new CustomEnableRepositories(anno, type, definingAnnotation, definingClassMeta), null, null,
                                                                   true));
  }


  /**
   * Registers SpringCustomQueryAnnotation elements on methods. The factory is the constructor
   * reference, and the consumer arguments are left null.
   */
  private static void registerQueryAnnotations(SemRegistrar registrar, @NotNull SemService semService) {
    // constructor(false) limits the pattern to ordinary methods, so constructors never produce
    // query annotation elements.
    PsiMethodPattern psi = psiMethod().constructor(false);
    // The four qualified names are all handed to one createFunction call, so a method matched for
    // any of them yields the same SpringCustomQueryAnnotation element type. A new query annotation
    // is added by extending this list.
    List<String> annotations = List.of("org.springframework.data.annotation.QueryAnnotation",
                                       "org.springframework.data.elasticsearch.annotations.Query",
                                       "org.springframework.data.solr.repository.Query",
                                       "org.apache.deltaspike.data.api.Query");
    SpringSemContributorUtil.registerMetaComponents(semService, registrar, psi,
                                                    SpringCustomQueryAnnotation.META_KEY,
                                                    SpringCustomQueryAnnotation.JAM_KEY,
                                                    createFunction(SpringCustomQueryAnnotation.JAM_KEY, annotations,
                                                                   SpringCustomQueryAnnotation::new, null, null, true));
  }

  /**
   * Registers SpringRepositoryRestResource elements for the single RepositoryRestResource
   * annotation. Its producer comes from SpringRepositoryRestResource, and it is the only call here
   * that passes a consumer, the one from createStereotypeConsumer, where the other createFunction
   * calls pass null.
   */
  private static void registerRestRepositories(SemRegistrar registrar, PsiClassPattern patternClass,
                                               @NotNull SemService semService) {
    SpringSemContributorUtil.registerMetaComponents(semService, registrar, patternClass,
                                                    SpringRepositoryRestResource.META_KEY,
                                                    SpringRepositoryRestResource.JAM_KEY,
                                                    createFunction(SpringRepositoryRestResource.JAM_KEY,
                                                                   List.of("org.springframework.data.rest.core.annotation.RepositoryRestResource"),
                                                                   getRepositoryRestResourceProducer(),
                                                                   createStereotypeConsumer(), true));
  }
}
