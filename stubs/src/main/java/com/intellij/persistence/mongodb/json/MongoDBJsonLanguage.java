// Stand-in for the MongoDB support's JSON query language.
package com.intellij.persistence.mongodb.json;

import com.intellij.lang.Language;

public final class MongoDBJsonLanguage extends Language {
  public static final MongoDBJsonLanguage INSTANCE = new MongoDBJsonLanguage();

  private MongoDBJsonLanguage() {
    super("MongoDBJson");
  }
}
