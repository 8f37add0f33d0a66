// Stand-in for JPA Buddy's id generation strategies.
package com.intellij.jpa.jpb.model.model

enum class IdGeneratedStrategy { NONE, AUTO, IDENTITY, SEQUENCE, TABLE, UUID }
