package com.zentetec.cloudaccounting.uts;

/**
 * Callback that receives a result object along with a latitude and longitude.
 */
public interface CallObj {

    void call(Object obj, double lat, double lon);
}
