/*
 * Holds an empty application class with no fields or methods.
 */
package com.fenletix.action;

public class ActionApplication {
}
