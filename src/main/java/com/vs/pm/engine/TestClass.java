/*
 * Declares an empty public class with no fields or methods.
 */
package com.vs.pm.engine;

public class TestClass {
}
