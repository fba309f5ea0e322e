/*
 * Declares what an opened MQI object offers: its handle, closing, inquiry and its last response.
 */
package com.welbenex.ecs.mqi.api;

public interface MQIBaseEntity {

    int getQueueHandle();
    boolean mqClose(final int closeOptions);
    MQIResponse getResponse();
    boolean mqInquire(final int[] selectors, final int[] iValues, final byte[] cValues);

}
