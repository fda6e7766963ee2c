/*
 * Declares an empty public final class with no fields or methods.
 */
package com.velvozo;

public final class MainActivity$1Local$$ExternalSyntheticBackport0 {
}
