/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.zenverex.virtualtouchutil;

public class PlaceholderModule {
}
