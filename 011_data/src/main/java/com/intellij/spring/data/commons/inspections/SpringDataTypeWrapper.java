/*
 * Groups, for each reactive repository base interface, its two sets of wrapper types. Reactor
 * keeps Mono apart from Flux. RxJava 2 and 3 each keep Single, Maybe and Completable apart from
 * Flowable and Observable, in their own packages.
 */
package com.intellij.spring.data.commons.inspections;

import com.intellij.javaee.utils.persistence.data.inspections.TypeWrapper;

import java.util.List;

public final class SpringDataTypeWrapper {
  public static final TypeWrapper REACTOR = new TypeWrapper("org.springframework.data.repository.reactive.ReactiveCrudRepository",
                                                            new String[]{"reactor.core.publisher.Mono"}, new String[]{"reactor.core.publisher.Flux"});
  public static final TypeWrapper RX_JAVA_2 = new TypeWrapper("org.springframework.data.repository.reactive.RxJava2CrudRepository",
                                                              new String[]{"io.reactivex.Single", "io.reactivex.Maybe", "io.reactivex.Completable"},
                                                              new String[]{"io.reactivex.Flowable", "io.reactivex.Observable"});
  public static final TypeWrapper RX_JAVA_3 = new TypeWrapper("org.springframework.data.repository.reactive.RxJava3CrudRepository",
                                                              new String[]{"io.reactivex.rxjava3.core.Single", "io.reactivex.rxjava3.core.Maybe", "io.reactivex.rxjava3.core.Completable"},
                                                              new String[]{"io.reactivex.rxjava3.core.Flowable", "io.reactivex.rxjava3.core.Observable"});

  /**
   * All three descriptions in one immutable list, Reactor first, for checks that must try each of
   * them.
   */
  public static final List<TypeWrapper> REACTIVE_ALL = List.of(REACTOR, RX_JAVA_2, RX_JAVA_3);
}
