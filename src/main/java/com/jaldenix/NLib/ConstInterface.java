package com.jaldenix.NLib;

/**
 * Marks the library's activities and helpers; it declares no members.
 */
public interface ConstInterface {
}
