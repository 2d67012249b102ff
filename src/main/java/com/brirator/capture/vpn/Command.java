/*
 * Three commands as enum values: START, STOP and PAUSE.
 */
package com.brirator.capture.vpn;

public enum Command { START, STOP, PAUSE }
