/*
 * Callback for async loaders: success with a result and an optional date, or failure.
 */
package com.application.bmc.nawanlabplanner;

public interface ResultHandler<T> {
    public void onSuccess(T result);
    public void onSuccess(T result,String date);
    public void onFailure(Exception e);
}
