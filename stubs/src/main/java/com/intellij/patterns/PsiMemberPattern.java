// Stand-in for the IDE's patterns over Java members: a kind of member and conditions on it.
package com.intellij.patterns;

import com.intellij.psi.PsiModifierListOwner;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public abstract class PsiMemberPattern<T extends PsiModifierListOwner, Self extends PsiMemberPattern<T, Self>> implements ElementPattern<T> {
  private final Class<T> type;
  private final List<Predicate<T>> conditions;

  protected PsiMemberPattern(Class<T> type, List<Predicate<T>> conditions) {
    this.type = type;
    this.conditions = conditions;
  }

  protected abstract Self copy(List<Predicate<T>> conditions);

  protected Self with(Predicate<T> condition) {
    List<Predicate<T>> list = new ArrayList<>(conditions);
    list.add(condition);
    return copy(list);
  }

  public Self withAnnotation(String qualifiedName) {
    return with(owner -> owner.hasAnnotation(qualifiedName));
  }

  @Override
  public boolean accepts(Object o) {
    return type.isInstance(o) && conditions.stream().allMatch(c -> c.test(type.cast(o)));
  }
}
