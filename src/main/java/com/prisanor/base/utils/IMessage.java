/*
 * Single-method callback that hands an android.os.Message to its implementer.
 */
package com.prisanor.base.utils;

import android.os.Message;

public interface IMessage {
     void message(Message message);
}
