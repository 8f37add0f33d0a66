/*
 * Fully qualified names of the Spring Data repository types, and of the wrapper types that
 * repository methods may return. SpringDataUtil checks repositories against REPOSITORY and
 * REPOSITORY_DEFINITION.
 */
package com.intellij.spring.data.commons;

public final class SpringDataCommonsConstants {
  public static final String REPOSITORY = "org.springframework.data.repository.Repository";
  public static final String REPOSITORY_DEFINITION = "org.springframework.data.repository.RepositoryDefinition";

  /** Wrapper types whose first type argument is the type that a repository method returns. */
  public static final String[] SUBSTITUTED_PARAM_TYPES = {
    "java.util.Optional", "java.util.stream.Stream", "java.util.concurrent.Future", "java.util.concurrent.CompletableFuture",
    "org.springframework.util.concurrent.ListenableFuture", "com.google.common.base.Optional",
    "org.springframework.data.domain.Page", "org.springframework.data.domain.Slice", "org.springframework.data.domain.Window",
    "org.springframework.data.util.Streamable", "org.springframework.data.geo.GeoResult", "org.springframework.data.domain.SearchResult",
    "reactor.core.publisher.Mono", "reactor.core.publisher.Flux", "io.reactivex.Single", "io.reactivex.Maybe", "io.reactivex.Flowable",
    "io.reactivex.Observable", "io.reactivex.rxjava3.core.Single", "io.reactivex.rxjava3.core.Maybe", "io.reactivex.rxjava3.core.Flowable",
    "io.reactivex.rxjava3.core.Observable", "kotlinx.coroutines.flow.Flow"};
}
