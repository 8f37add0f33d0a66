// Stand-in for JPA Buddy's attribute type.
package com.intellij.jpa.jpb.model.model

interface Datatype
