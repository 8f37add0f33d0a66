// Stand-in for JPA Buddy's place to insert a new member: after the given one.
package com.intellij.jpa.jpb.model.psibuilder.common

import com.intellij.psi.PsiMember

class PsiMemberInsertionPlace(val anchor: PsiMember?)
