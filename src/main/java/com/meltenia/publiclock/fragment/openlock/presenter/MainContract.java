/*
 * An empty contract that declares no view or model methods.
 */
package com.meltenia.publiclock.fragment.openlock.presenter;

public interface MainContract {
}
