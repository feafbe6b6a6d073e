/*
 * Empty public class declaring no fields, constructors or methods of its own.
 */
package com.my.city.app;

public class DataBindingTriggerClass {
}
