package com.letv.http;

public class LetvHttpConstant {
    public static boolean isDebug = false;
}
