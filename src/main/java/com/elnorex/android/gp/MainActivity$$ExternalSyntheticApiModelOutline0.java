/*
 * Declares an empty final class; no shown code refers to it.
 */
package com.elnorex.android.gp;

public final /* synthetic */ class MainActivity$$ExternalSyntheticApiModelOutline0 {

}
