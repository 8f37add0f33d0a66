// Stand-in for the Java EE support's repository method name parser: the subject (query kind) and the predicate parts.
package com.intellij.javaee.utils.persistence.data.parser;

import com.intellij.javaee.utils.persistence.data.parser.domain.PropertyPath;
import com.intellij.psi.PsiClass;
import com.intellij.psi.util.PsiTypesUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PartTree {
  private final Subject subject;
  private final List<Part> parts = new ArrayList<>();

  public PartTree(String source, PsiClass domainClass, PartTreeParserContext context) {
    subject = new Subject(source, context);
    String predicate = subject.prefix == null ? "" : source.substring(subject.length);
    if (predicate.isEmpty()) return;
    int orderBy = predicate.indexOf("OrderBy");
    // The OrderBy clause is cut off and thrown away in this stub, whereas the IDE's parser keeps
    // it as the query's sort order.
    if (orderBy >= 0) predicate = predicate.substring(0, orderBy);
    for (String or : predicate.split("Or(?=\\p{Lu})")) {
      for (String and : or.split("And(?=\\p{Lu})")) {
        if (!and.isEmpty()) parts.add(new Part(and, domainClass));
      }
    }
  }

  public Subject getSubject() {
    return subject;
  }

  public List<Part> getParts() {
    return parts;
  }

  public boolean isDelete() {
    return subject.isDelete();
  }

  public boolean isUpdate() {
    return subject.isUpdate();
  }

  public boolean isCountProjection() {
    return subject.isCountProjection();
  }

  public boolean isExistsProjection() {
    return subject.isExistsProjection();
  }

  public static class Subject {
    private final String prefix;
    private final int length;
    private final String kind;

    Subject(String source, PartTreeParserContext context) {
      String prefix = null, kind = null;
      int length = 0;
      String[][] kinds = {{"count", context.getCountPrefixes()}, {"exists", context.getExistsPrefixes()},
        {"delete", context.getDeletePrefixes()}, {"update", context.getUpdatePrefixes()}, {"query", context.getQueryPrefixes()}};
      for (String[] k : kinds) {
        if (k[1] == null) continue;
        Matcher m = Pattern.compile("^(" + k[1] + ")((\\p{Lu}.*?))??By").matcher(source);
        Matcher all = Pattern.compile("^(" + k[1] + ")(\\p{Lu}\\w*?)?$").matcher(source);
        if (m.find()) {
          prefix = m.group(1); kind = k[0]; length = m.end();
          break;
        }
        if (all.find()) {
          prefix = all.group(1); kind = k[0]; length = source.length();
          break;
        }
      }
      this.prefix = prefix;
      this.kind = kind;
      this.length = length;
    }

    public String getPrefix() {
      return prefix;
    }

    public boolean isCountProjection() {
      return "count".equals(kind);
    }

    public boolean isExistsProjection() {
      return "exists".equals(kind);
    }

    public boolean isDelete() {
      return "delete".equals(kind);
    }

    public boolean isUpdate() {
      return "update".equals(kind);
    }
  }

  public static class Part {
    private final PropertyPath property;
    private final Type type;

    Part(String source, PsiClass domainClass) {
      Type found = Type.SIMPLE_PROPERTY;
      String property = source;
      for (Type t : Type.values()) {
        // IgnoreCase and IgnoringCase suffixes are not stripped first in this stub, so
        // findByNameIgnoreCase leaves NameIgnoreCase as a simple property; the IDE's parser strips
        // them and marks the part as case-insensitive.
        String keyword = t.keywords.stream().filter(source::endsWith).findFirst().orElse(null);
        if (keyword != null && source.length() > keyword.length()) {
          found = t;
          property = source.substring(0, source.length() - keyword.length());
          break;
        }
      }
      this.type = found;
      this.property = PropertyPath.from(property, domainClass == null ? null : PsiTypesUtil.getClassType(domainClass));
    }

    public PropertyPath getProperty() {
      return property;
    }

    public Type getType() {
      return type;
    }

    public enum Type {
      BETWEEN("IsBetween", "Between"), IS_NOT_NULL("IsNotNull", "NotNull"), IS_NULL("IsNull", "Null"),
      LESS_THAN_EQUAL("IsLessThanEqual", "LessThanEqual"), LESS_THAN("IsLessThan", "LessThan"),
      GREATER_THAN_EQUAL("IsGreaterThanEqual", "GreaterThanEqual"), GREATER_THAN("IsGreaterThan", "GreaterThan"),
      BEFORE("IsBefore", "Before"), AFTER("IsAfter", "After"), NOT_LIKE("IsNotLike", "NotLike"), LIKE("IsLike", "Like"),
      STARTING_WITH("IsStartingWith", "StartingWith", "StartsWith"), ENDING_WITH("IsEndingWith", "EndingWith", "EndsWith"),
      IS_NOT_EMPTY("IsNotEmpty", "NotEmpty"), IS_EMPTY("IsEmpty", "Empty"), NOT_CONTAINING("IsNotContaining", "NotContaining", "NotContains"),
      CONTAINING("IsContaining", "Containing", "Contains"), NOT_IN("IsNotIn", "NotIn"), IN("IsIn", "In"),
      TRUE("IsTrue", "True"), FALSE("IsFalse", "False"), NEGATING_SIMPLE_PROPERTY("IsNot", "Not"), SIMPLE_PROPERTY("Is", "Equals");

      private final List<String> keywords;

      Type(String... keywords) {
        this.keywords = List.of(keywords);
      }
    }
  }
}
