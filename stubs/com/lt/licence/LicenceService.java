package com.lt.licence;

/**
 * Stand-in for the app builder's licence service, which grants the paid-plan features and
 * cannot be reached from here. It refuses every code.
 */
public class LicenceService {
    public static boolean isGranted(String packageName, int code) {
        return false;
    }
}
