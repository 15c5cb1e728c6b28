// Stand-in for Weex's JSCallback, as the uni-app runtime hands it to a module: only what the plugin calls.
package com.taobao.weex.bridge;

public interface JSCallback {

    // Answers the JavaScript caller and keeps the callback for later answers.
    void invokeAndKeepAlive(Object data);
}
