/*
 * Stand-in for the old com.emilsjolander.components.stickylistheaders package, which no registry
 * serves: the same adapter under its served package se.emilsjolander.stickylistheaders (2.7.0).
 */
package com.emilsjolander.components.stickylistheaders;

public interface StickyListHeadersAdapter extends se.emilsjolander.stickylistheaders.StickyListHeadersAdapter {
}
