/*
 * Keeps per-connection bookkeeping for concrete MQI connections: a table from integer handles to
 * opened entities, a counter that hands out those handles, and a response that failures set to (2,
 * reason). A subclass takes a handle from nextHandle, registers the entity with addToOpened, finds
 * it later with getOpenedEntity and drops it with remoteFromOpened.
 */
package com.welbenex.ecs.mqi;

import com.welbenex.ecs.mqi.api.MQIBaseEntity;
import com.welbenex.ecs.mqi.api.MQIConnection;
import com.welbenex.ecs.mqi.api.MQIMessageDescriptor;
import com.welbenex.ecs.mqi.api.MQIObjectDescriptor;
import com.welbenex.ecs.mqi.api.MQIPutMessageOptions;
import com.welbenex.ecs.mqi.api.MQIResponse;

import java.util.Enumeration;
import java.util.Hashtable;

public abstract class MQIConnectionAbstract implements MQIConnection {

    /**
     * Hashtable rejects null keys and values, so addToOpened with a null entity throws
     * NullPointerException.
     */
    private final Hashtable<Integer, Object> openedEntities = new Hashtable<>();
    private int handleCounter = 0;
    protected final MQIResponse response = new MQIResponse(0, 0);

    protected MQIConnectionAbstract() {
        // Overrides the field initializer of 0, so the first nextHandle call returns 0.
        this.handleCounter = -1;
    }

    protected void assignResponseReason(final int reason) {
        this.response.assign(2, reason);
    }

    protected void addToOpened(final int handle, final Object entity) {
        this.openedEntities.put(Integer.valueOf(handle), entity);
    }

    protected void remoteFromOpened(final int handle) {
        this.openedEntities.remove(Integer.valueOf(handle));
    }

    protected Object getOpenedEntity(final int handle) {
        return this.openedEntities.get(Integer.valueOf(handle));
    }

    protected Enumeration<Object> getListOfOpenedEntities() {
        return this.openedEntities.elements();
    }

    protected int nextHandle() {
        int handle = this.handleCounter;

        // Only Integer.MAX_VALUE passes this test. Resetting to -1 makes the next handle 0 instead
        // of overflowing to a negative number, so the call after 2147483647 returns 0.
        if (handle > 2147483646) {
            handle = -1;
        }
        handle = handle + 1;
        this.handleCounter = handle;
        return handle;
    }

    public abstract int getConnectionHandle();
    public abstract MQIBaseEntity mqOpen(final MQIObjectDescriptor od, final int openOptions);
    public abstract boolean mqOpen(final MQIObjectDescriptor od, final MQIMessageDescriptor md, final MQIPutMessageOptions pmo, final byte[] buffer);
    public abstract boolean mqOpen(final MQIObjectDescriptor od, final MQIMessageDescriptor md, final MQIPutMessageOptions pmo, final byte[] buffer, final int bufferLength);
    public abstract boolean mqOpen(final MQIObjectDescriptor od, final MQIMessageDescriptor md, final MQIPutMessageOptions pmo, final byte[] buffer, final int bufferOffset, final int bufferLength);
    public abstract boolean mqBegin(final int beginOptions);
    public abstract boolean mqCommit();
    public abstract boolean mqBack();
    public abstract boolean mqDisconnect();
    public abstract MQIBaseEntity getOpenedQueue(final int queueHandle);
    public abstract MQIResponse getResponse();
    
}
