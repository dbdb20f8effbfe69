/*
 * Declares no members, so implementing it only marks a class by type.
 */
package com.jalmenex.cirrus.osgi.cirrusextension.shortcut;

public interface IShortcutEntry {

}
