/*
 * Bus event; ItemDetailFragment posts it with true when a channel list comes back null.
 */
package com.lanmetix.bus;

public class ReloadCategoryEvent {
    private final boolean mReload;

    public ReloadCategoryEvent(boolean reload) {
        mReload = reload;
    }

    public boolean isReload() {
        return mReload;
    }
}
