/*
 * Broadcasts messages on the main thread to registered listeners. One Handler bound to the main
 * Looper receives each message sent through the send methods. It passes the message to every
 * IMessage in registration order, while post runs a Runnable on that same thread. The instance is
 * created on the first getInstence call.
 */
package com.prisanor.base.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.CopyOnWriteArrayList;

public class UIHandler {
    /**
     * The copy-on-write list lets listeners register or remove themselves from inside message()
     * without breaking the loop; addIfAbsent keeps one entry per listener.
     */
    CopyOnWriteArrayList<IMessage> calls = new CopyOnWriteArrayList<>();
    Handler mhander = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The try wraps the whole loop, so a listener that throws stops delivery of that
            // message to the listeners after it.
            try {
                for (IMessage call : calls) {
                    call.message(msg);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    public void post(Runnable runnable) {
        mhander.post(runnable);
    }

    public boolean hasMessages(int d) {
        return mhander.hasMessages(d);
    }

    public void registerCallBack(IMessage call) {
        calls.addIfAbsent(call);
    }

    public void removeCallBack(IMessage call) {
        calls.remove(call);
    }

    private UIHandler() {
    }

    static UIHandler mDriverUIHandler;

    public static UIHandler getInstence() {
        if (mDriverUIHandler == null) {
            synchronized (UIHandler.class) {
                if (mDriverUIHandler == null) mDriverUIHandler = new UIHandler();
            }
        }
        return mDriverUIHandler;
    }

    // 发送空消息
    public void sendEmptyMessage(int what) {
        this.mhander.sendEmptyMessage(what);
    }

    // 发送空消息
    public void sendEmptyMessageDelayed(int what, long delay) {
        this.mhander.sendEmptyMessageDelayed(what, delay);
    }

    // 移除发送空消息
    public void removeMessages(int what) {
        this.mhander.removeMessages(what);
    }

    // 发送数据消息
    public void sendMessage(int what, Object obj) {
        // obtainMessage reuses a pooled Message already targeted at this handler.
        Message m = mhander.obtainMessage();
        m.what = what;
        m.obj = obj;
        this.mhander.sendMessage(m);
    }

}
