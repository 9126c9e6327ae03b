/*
 * Declares an empty class with no fields, constructors or methods beyond the default.
 */
package com.ALVOLIO.Qpaile.Mode;

public class MixAdv {

}
