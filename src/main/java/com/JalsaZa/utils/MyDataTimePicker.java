/*
 * Declares an empty class with no fields or behavior.
 */
package com.JalsaZa.utils;

public class MyDataTimePicker {

}
