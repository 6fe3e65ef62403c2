/*
 * Declares an empty abstract class with no members.
 */
package com.fenvonix.vmibtlib;

public abstract class a$$ExternalSyntheticApiModelOutline0 {
}
