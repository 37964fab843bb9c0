/*
 * Declares an empty class holding no fields or methods.
 */
package com.welbefen.anjubao.intelligent.util;

public class CheckVersionUtils {

}
