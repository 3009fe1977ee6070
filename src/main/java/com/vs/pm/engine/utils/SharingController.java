/*
 * Declares an empty class, with no fields or methods.
 */
package com.vs.pm.engine.utils;

public class SharingController {
}
