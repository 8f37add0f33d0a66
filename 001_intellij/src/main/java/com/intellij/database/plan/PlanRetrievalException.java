package com.intellij.database.plan;

/** The plan of a statement could not be had. */
public class PlanRetrievalException extends RuntimeException {
  public PlanRetrievalException(String message, Throwable cause) {
    super(message, cause);
  }
}
