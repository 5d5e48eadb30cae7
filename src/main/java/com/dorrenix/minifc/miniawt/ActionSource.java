package com.dorrenix.minifc.miniawt;

/**
 * The sender of an action, handed to a page's handleAction. A Scene is one.
 */
public interface ActionSource {
}
