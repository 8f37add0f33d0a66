package com.intellij.database.dialects.redshift.model;

import com.intellij.database.model.basic.BasicUser;

public interface RsUser extends BasicUser {
}
