/*
 * Declares an empty utility class with no fields or methods.
 */
package com.dalrotia.goddess.photo.util;

public class utils {

}
