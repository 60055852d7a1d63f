/* Stand-in for React Native's Promise: a JS promise that a module settles once; later calls are ignored. */
package com.facebook.react.bridge;

public class Promise {
    private boolean settled;
    private Object value;
    private Throwable error;

    public void resolve(Object value) {
        if (!settled) {
            settled = true;
            this.value = value;
        }
    }

    public void reject(Throwable error) {
        if (!settled) {
            settled = true;
            this.error = error;
        }
    }

    public void reject(String message) {
        reject(new Exception(message));
    }

    /** The host's view of the settled promise: what it resolved with, or null. */
    public Object getValue() { return value; }

    public Throwable getError() { return error; }
}
