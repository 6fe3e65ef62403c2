/*
 * Declares StateSwitchMap, an abstract class with no members or behavior.
 */
package com.talnevex.blueredsdk;

abstract class StateSwitchMap {
}
