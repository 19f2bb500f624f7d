/*
 * How much AnalyticsClient logs: VERBOSE logs every package it sends and the server's answer,
 * INFO (the default) only the packages that fail.
 */
package com.unity3d.player.ext;

public enum TrackerLogLevel {
    VERBOSE,
    INFO
}
