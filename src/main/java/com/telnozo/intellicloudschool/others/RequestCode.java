/*
 * Two constants, TAKE_TEACHER and TAKE_ADMIN, with no fields or behavior of their own.
 */
package com.telnozo.intellicloudschool.others;

public enum RequestCode {
    TAKE_TEACHER, TAKE_ADMIN
}
