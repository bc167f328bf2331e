/*
 * Declares an empty public class with no fields or methods.
 */
package com.melteno.apps.pighouse;

public class DataBindingTriggerClass {}
