package com.jalmenex.life.client;

/**
 * Work that a shell runs asynchronously (see {@link Shell#submitAsyncTask}); it receives the shell
 * it runs for.
 */
public interface BackgroundTask<T> {

    T run(Shell shell) throws Exception;
}
