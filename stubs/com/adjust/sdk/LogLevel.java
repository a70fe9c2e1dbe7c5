// Stand-in for the Adjust v4 LogLevel.
package com.adjust.sdk;

public enum LogLevel {
    VERBOSE
}
