/*
 * Declares how to open a connection by parameter object or by queue-manager name, fetch one by
 * handle, and read the last response.
 */
package com.welbenex.ecs.mqi.api;

public interface MQIConnectionManager {

    MQIConnection mqConnect(final Object connectionParams);
    MQIConnection mqConnect(final String queueManagerName, final MQIConnectOptions connectionOptions);

    MQIConnection getExistingConnection(final int connectionHandle);

    MQIResponse getResponse();

}
