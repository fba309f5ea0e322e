package com.welbenex.ecs.ezasoket;

/**
 * Per-program state of the socket interface (EZASOKET calls), handed out by
 * IProgramEnvironment.getEzasoketContext().
 */
public class EzasoketContext {
}
