/*
 * Holds the process-wide debug switch that LetvHttpLog checks before writing anything.
 */
package com.letv.component.core.http;

public class LetvHttpConstant {
    public static boolean isDebug = false;
}
