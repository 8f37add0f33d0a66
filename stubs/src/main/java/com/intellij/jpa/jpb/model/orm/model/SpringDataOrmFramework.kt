// Stand-in for JPA Buddy's marker of the Spring Data ORM frameworks.
package com.intellij.jpa.jpb.model.orm.model

interface SpringDataOrmFramework
