/*
 * Device block list event with no fields of its own.
 */
package com.raltetix.mobizen.gametalk.event.api;

public class DeviceBlockEvent extends APIListEvent {
}
