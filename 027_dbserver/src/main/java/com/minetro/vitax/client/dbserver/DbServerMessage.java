/*
 * Localization keys for the database server's tray menu, dialogs and errors. Each key resolves by
 * its constant name in the DbServerMessage bundle of the resources package.
 */
package com.minetro.vitax.client.dbserver;

import com.minetro.vitax.resources.Label;

public enum DbServerMessage implements Label {

    DB_ACTIVE,
    DB_CONNECT_EXISTS,
    DB_CONNECT_EXISTS_TITLE,
    DB_ERROR,
    DB_MENU_ITEM,
    DB_MENU_ITEM_EXIT,
    DB_MUST_STOP,
    DB_START,
    DB_STARTING,
    DB_STOP,
    DB_STOPPING,
    DB_TOOL_TIP,
    NETWORK_SERVER_NOT_FOUND,


    ;


    @Override
    public String getBundle() {
        return "DbServerMessage";
    }

    @Override
    public String getLabel() {
        return this.name( );
    }

    @Override
    public String getPackage() {
        return "resources";
    }
}
