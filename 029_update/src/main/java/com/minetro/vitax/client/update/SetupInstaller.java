/*
 * Declares two operations: installing from a given setup file, and restarting.
 */
package com.minetro.vitax.client.update;

import java.io.File;

public interface SetupInstaller
{
    boolean install(File setupFile);
    void restart();
}
