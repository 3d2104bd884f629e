/*
 * Base callback whose next() does nothing; each upload step subclasses it to start the following
 * step.
 */
package com.zentetec.cloudaccounting.http.upload;

public class UploadNext {

    //下一步
    public void next() {

    }
}
