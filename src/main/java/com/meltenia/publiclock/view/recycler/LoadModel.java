package com.meltenia.publiclock.view.recycler;

/**
 * Load-more mode of {@link EasyRefreshLayout}: NONE never loads more, COMMON_MODEL loads more when
 * the list reaches its end.
 */
public enum LoadModel {
    NONE,
    COMMON_MODEL
}
