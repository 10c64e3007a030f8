package com.welvavan.sdk;

/**
 * The event class under which every SDK message travels through EventNotifyCenter.
 */
public class SdkEvent {
}
