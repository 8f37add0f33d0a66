/*
 * Declares fluent builders that collect the parts of a select, a select-target list, an aliased
 * target, an ORDER BY item, a reference and a table reference, with one interface per node kind.
 * Every setter returns the builder's own interface so that calls chain. build() turns what was
 * collected into the finished node. Setters take finished child nodes, so children are built
 * before their parent.
 */
package com.intellij.database.dialects.mongo.translator.tree_creator.builder

import com.intellij.database.dialects.mongo.translator.tree.MongoIdentifier
import com.intellij.database.dialects.mongo.translator.tree.MongoTableReference
import com.intellij.database.dialects.mongo.translator.tree.expression.function.IMongoFunction
import com.intellij.database.dialects.mongo.translator.tree.expression.hard.IMongoHardExpr
import com.intellij.database.dialects.mongo.translator.tree.query.MongoLimit
import com.intellij.database.dialects.mongo.translator.tree.query.MongoOffset
import com.intellij.database.dialects.mongo.translator.tree.query.MongoWhere
import com.intellij.database.dialects.mongo.translator.tree.query.select.*

/** Collects the parts of one node of the MongoDB tree while the SQL tree is walked. */
interface IMongoBuilder

/**
 * One setter per SELECT clause, plus aggregationCalls, which takes the whole list of function
 * calls in one call.
 */
interface IMongoSelectBuilder : IMongoBuilder {
  fun build(): MongoSelect
  fun selectTargetList(v: MongoSelectTargetList): IMongoSelectBuilder
  fun from(v: MongoFrom): IMongoSelectBuilder
  fun where(v: MongoWhere): IMongoSelectBuilder
  fun groupBy(v: MongoGroupBy): IMongoSelectBuilder
  fun having(v: MongoHaving): IMongoSelectBuilder
  fun orderBy(v: MongoOrderBy): IMongoSelectBuilder
  fun limit(v: MongoLimit): IMongoSelectBuilder
  fun offset(v: MongoOffset): IMongoSelectBuilder
  fun aggregationCalls(v: List<IMongoFunction>): IMongoSelectBuilder
}

interface IMongoSelectTargetListBuilder : IMongoBuilder {
  fun build(): MongoSelectTargetList
  /**
   * option takes a raw string, and selectTarget takes one target per call.
   */
  fun option(v: String): IMongoSelectTargetListBuilder
  fun selectTarget(v: IMongoSelectTarget): IMongoSelectTargetListBuilder
}

interface IMongoSelectTargetWithAliasBuilder : IMongoBuilder {
  fun build(): MongoSelectTargetWithAlias
  fun expr(v: IMongoHardExpr): IMongoSelectTargetWithAliasBuilder
  fun alias(v: MongoIdentifier): IMongoSelectTargetWithAliasBuilder
}

interface IMongoOrderBySequenceBuilder : IMongoBuilder {
  fun build(): MongoOrderBy
  fun expr(v: IMongoHardExpr): IMongoOrderBySequenceBuilder
  /**
   * order takes a raw string rather than a typed value.
   */
  fun order(v: String): IMongoOrderBySequenceBuilder
}

/**
 * Builds a plain MongoIdentifier from two identifiers, not a separate reference node.
 */
interface IMongoReferenceBuilder : IMongoBuilder {
  fun build(): MongoIdentifier
  fun referenceIdentifier(v: MongoIdentifier): IMongoReferenceBuilder
  fun identifier(v: MongoIdentifier): IMongoReferenceBuilder
}

/**
 * Builds a MongoTableReference, whose database identifier field is nullable.
 */
interface IMongoTableReferenceBuilder : IMongoBuilder {
  fun build(): MongoTableReference
  fun dbIdentifier(v: MongoIdentifier): IMongoTableReferenceBuilder
  fun tableIdentifier(v: MongoIdentifier): IMongoTableReferenceBuilder
  fun identifier(v: MongoIdentifier): IMongoTableReferenceBuilder
}
