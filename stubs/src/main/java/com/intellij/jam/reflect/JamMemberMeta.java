// Stand-in for the IDE's JAM meta of a member kind: registers the element with the SEM and finds it on a member.
package com.intellij.jam.reflect;

import com.intellij.jam.JamElement;
import com.intellij.jam.JamService;
import com.intellij.patterns.ElementPattern;
import com.intellij.psi.PsiModifierListOwner;
import com.intellij.semantic.SemKey;
import com.intellij.semantic.SemRegistrar;
import com.intellij.semantic.SemService;

import java.lang.reflect.Constructor;

public abstract class JamMemberMeta<P extends PsiModifierListOwner, T extends JamElement> {
  private final Class<T> jamClass;
  private final SemKey<T> key;

  protected JamMemberMeta(Class<T> jamClass) {
    this.jamClass = jamClass;
    this.key = JamService.JAM_ELEMENT_KEY.subKey(jamClass.getName());
  }

  public SemKey<T> getJamKey() {
    return key;
  }

  public void register(SemRegistrar registrar, ElementPattern<? extends P> place) {
    registrar.registerSemElementProvider(key, place, this::createJamElement);
  }

  public T getJamElement(P member) {
    return SemService.getSemService(member.getProject()).getSemElement(key, member);
  }

  /** The element made with the JAM class's constructor that takes the member. */
  protected T createJamElement(P member) {
    try {
      for (Constructor<?> c : jamClass.getDeclaredConstructors()) {
        if (c.getParameterCount() == 1 && c.getParameterTypes()[0].isInstance(member)) {
          c.setAccessible(true);
          return jamClass.cast(c.newInstance(member));
        }
      }
    }
    catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
    throw new IllegalStateException("no constructor of " + jamClass.getName() + " takes " + member);
  }
}
