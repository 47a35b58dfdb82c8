/*
 * View contract that adds a callback receiving raw bytes to IView.
 */
package com.meltenia.publiclock.base;

public interface IBleView extends IView {
    void getData(byte[] mByteData);
}
