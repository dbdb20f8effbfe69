package com.jalmenex.life.practice.api;

import javax.annotation.Nullable;

/**
 * Remote search index of the appointment directory.
 */
public interface AppointmentDirectoryService {

    /** Rebuilds the directory entry of the practice (null: the logged-in practice). */
    void reindexPractice(@Nullable String practiceId);
}
