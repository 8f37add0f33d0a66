// Stand-in for the IDE's function that gives the same value for every argument.
package com.intellij.util;

public class ConstantFunction<Param, Result> implements Function<Param, Result>, java.util.function.Function<Param, Result> {
  private final Result value;

  public ConstantFunction(Result value) {
    this.value = value;
  }

  @Override
  public Result fun(Param param) {
    return value;
  }

  @Override
  public Result apply(Param param) {
    return value;
  }
}
