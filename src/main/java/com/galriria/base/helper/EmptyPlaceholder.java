/*
 * Declares a public class with no members of its own.
 */
package com.galriria.base.helper;

public class EmptyPlaceholder {
}
