package com.netease.epay.logs.pacman;

/**
 * The settings of a PacMan instance, handed to {@link PacMan#init}.
 */
public interface Config {
    /**
     * Receives what went wrong while storing or delivering records.
     */
    void handleException(Exception e);

    /**
     * The least time between two deliveries, in milliseconds.
     */
    long executeInterval();

    /**
     * How many records one delivery takes from the store.
     */
    int batchSize();

    /**
     * The largest size of the database file, in bytes.
     */
    long maxSize();
}
