package com.intellij.database.model.basic;

/** A login of a server: a user of the whole server, with a password. */
public interface BasicModLogin extends BasicUser, BasicModElement {
}
