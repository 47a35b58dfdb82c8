/*
 * Default IModel whose onDestroy does nothing, so models override it only when they hold something
 * to release.
 */
package com.meltenia.publiclock.base;

public  abstract class BaseModel implements IModel {
    @Override
    public void onDestroy() {

    }
}
