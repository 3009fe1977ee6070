/*
 * Declares an empty public class in the base package with no members.
 */
package com.vs.pm.engine.base;

public class FileLogger {
}
