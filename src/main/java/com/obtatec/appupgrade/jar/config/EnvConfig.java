package com.obtatec.appupgrade.jar.config;

/** Whether the library talks to the test server: the system property "appupgrade.test" is true. */
public class EnvConfig {
    public static boolean isTestEnv() {
        return Boolean.getBoolean("appupgrade.test");
    }
}
