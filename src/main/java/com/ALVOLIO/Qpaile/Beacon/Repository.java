/*
 * Declares an empty public class that has no fields or methods.
 */
package com.ALVOLIO.Qpaile.Beacon;

public class Repository {
}
