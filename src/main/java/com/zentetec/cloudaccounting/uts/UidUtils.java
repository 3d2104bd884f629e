/*
 * Returns a fresh random UUID in its 36-character hyphenated form.
 */
package com.zentetec.cloudaccounting.uts;

import java.util.UUID;

public class UidUtils {

    public static String getUid() {
        return UUID.randomUUID().toString();
    }
}
