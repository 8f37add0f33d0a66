// Stand-in for JPA Buddy's attribute of a join or collection table that may be in its primary key.
package com.intellij.jpa.jpb.model.reference

import com.intellij.jpa.jpb.model.model.EntityAttribute

interface PossiblyPkTableEntityAttribute : EntityAttribute
