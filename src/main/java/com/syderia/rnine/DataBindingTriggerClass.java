/*
 * Declares an empty public class with no fields or methods.
 */
package com.syderia.rnine;

public class DataBindingTriggerClass {
}
