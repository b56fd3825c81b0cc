/*
 * Stand-in for the android-pdf-viewer library (com.github.barteksc.pdfviewer), which no reachable
 * registry serves. Only the members the app calls; written from those calls.
 */
package com.github.barteksc.pdfviewer.listener;

/**
 * Told when a document cannot be opened.
 */
public interface OnErrorListener {
    void onError(Throwable t);
}
