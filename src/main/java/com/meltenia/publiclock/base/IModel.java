/*
 * Model contract with a single onDestroy hook for releasing resources.
 */
package com.meltenia.publiclock.base;

public interface IModel {
    void onDestroy();
}
