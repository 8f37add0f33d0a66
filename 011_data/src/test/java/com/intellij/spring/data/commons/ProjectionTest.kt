/*
 * Checks how Spring Data projection interfaces relate to the domain class named in their
 * @Projection annotation, and what the EL context extension offers inside a @Value expression. The
 * test builds a Person class and two interfaces through TestPsi, so springData() runs first to
 * register the base types. It then asserts which domain fields each getter maps to, whether an
 * interface counts as a projection of Person, and which target variable a @Value expression sees.
 */
package com.intellij.spring.data.commons

import com.intellij.psi.impl.HostPsiClassLiteral
import com.intellij.psi.impl.HostPsiLiteral
import com.intellij.psi.PsiTypes
import com.intellij.spring.data.TestPsi
import com.intellij.spring.data.TestPsi.anno
import com.intellij.spring.data.TestPsi.cls
import com.intellij.spring.data.TestPsi.type
import com.intellij.spring.data.commons.projection.SpringDataProjectionUtil
import com.intellij.spring.el.contextProviders.SpringElContextsExtension
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test

class ProjectionTest {
  @Test
  fun projectionPropertiesAndTargetVariable() {
    TestPsi.springData()
    val string = type("java.lang.String")
    val person = cls("com.acme.pr.Person")
    val firstName = person.field("firstName", string)
    val lastName = person.field("lastName", string)
    person.field("age", PsiTypes.intType())
    // The "types" attribute points this projection at Person; WrongProjection below carries no
    // such annotation.
    val names = cls("com.acme.pr.NameOnly", true, anno("org.springframework.data.rest.core.config.Projection", "types" to HostPsiClassLiteral(type(person))))
    val getFirst = names.method("getFirstName", string)
    val getLast = names.method("getLastName", string)
    val value = HostPsiLiteral("#{target.firstName + ' ' + target.lastName}")
    val getFull = names.method("getFullName", string, annotations = listOf(anno("org.springframework.beans.factory.annotation.Value", "value" to value)))
    val wrong = cls("com.acme.pr.WrongProjection", true)
    wrong.method("getFirstName", string)
    wrong.method("getNickname", string)

    // The expected set holds exactly the field that the getter name points to.
    assertEquals(setOf(firstName), SpringDataProjectionUtil.getDomainProjectionMembers(getFirst))
    assertEquals(setOf(lastName), SpringDataProjectionUtil.getDomainProjectionMembers(getLast))
    // A getter computed by a @Value expression is expected to map to no domain field, even though
    // its expression reads two of them.
    assertEquals(emptySet<Any>(), SpringDataProjectionUtil.getDomainProjectionMembers(getFull))
    assertTrue(SpringDataProjectionUtil.hasProjectionMethods(names, person))
    // WrongProjection has no @Projection and declares getNickname, which Person lacks; the test
    // expects false.
    assertFalse(SpringDataProjectionUtil.hasProjectionMethods(wrong, person))

    val extension = TestPsi.extension<SpringElContextsExtension>("com.intellij.spring.el.contexts", "com.intellij.spring.data.commons.el.SpringDataELProjectionContextVariables")
    val annotation = getFull.annotations.single()
    // The context literal sits inside an expression literal whose parent is the @Value annotation,
    // so the extension can walk up to that annotation.
    val context = HostPsiLiteral("target", HostPsiLiteral("#{target}", annotation))
    // single() fails unless the extension yields exactly one variable here.
    val variable = extension.getContextVariables(context).single()
    assertEquals("target", variable.name)
    assertEquals("com.acme.pr.Person", variable.type.canonicalText)
    assertSame(person, variable.navigationElement)
    // outside a @Value annotation there is no target
    assertEquals(emptyList<Any>(), extension.getContextVariables(HostPsiLiteral("x", HostPsiLiteral("y", getFull))).toList())
  }
}
