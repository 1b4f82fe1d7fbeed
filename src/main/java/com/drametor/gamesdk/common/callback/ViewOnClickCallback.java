/*
 * Every hook is a no-op by default, so an anonymous subclass overrides only the events its view
 * sends. The class is abstract only to force that subclassing, since it has no abstract methods.
 */
package com.drametor.gamesdk.common.callback;

import com.drametor.gamesdk.common.bean.AccountDataBean;

/**
 * Click and list events of the SDK's views; a caller overrides the ones it needs.
 */
public abstract class ViewOnClickCallback {

    public void onClick() {
    }

    /**
     * A row of a list was tapped.
     */
    public void onClick(int position) {
    }

    /**
     * A saved account was tapped.
     */
    public void onClick(AccountDataBean accountDataBean) {
    }

    /**
     * The list has no item left.
     */
    public void noItem() {
    }

    /**
     * The list was reloaded.
     */
    public void refresh() {
    }
}
