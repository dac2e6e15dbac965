/*
 * Declares an empty public class with no fields, methods or state.
 */
package com.fendavex.etuberidemobile.droid.phone;

public class DataBindingTriggerClass {
}
