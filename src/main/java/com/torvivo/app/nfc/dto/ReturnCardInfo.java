/*
 * Declares an empty class with no fields, constructors or methods beyond the defaults.
 */
package com.torvivo.app.nfc.dto;

public class ReturnCardInfo {

}
