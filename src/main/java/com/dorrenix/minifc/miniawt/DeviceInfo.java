package com.dorrenix.minifc.miniawt;

public class DeviceInfo {
	/** The screen's shape class: 0 tall, 1 normal (this window), 2 wide. */
	public static int screenLayout = 1;
}
