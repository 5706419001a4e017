package com.telnozo.intellicloudschool.model;

/** One teacher tile of the home page; a tile without a name prints as "" and is left out. */
public class TeacherAuthModel extends AdminAuthModel {
    @Override
    public String toString() {
        return getAuthName() == null ? "" : getAuthName();
    }
}
