// Stand-in for the IDE's JPA model object (an entity or embeddable).
package com.intellij.persistence.model;

public interface PersistentObject {
}
