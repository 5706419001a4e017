/*
 * Declares an empty class with no fields, constructors or methods.
 */
package com.telnozo.intellicloudschool.model;

public class Finish {
}
