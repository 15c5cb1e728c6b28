// Stand-in for DCloud's uni-app SDK: the base of a module; the runtime sets the page instance it runs in.
package io.dcloud.feature.uniapp.common;

import com.taobao.weex.WXSDKInstance;

public class UniModule {
    public WXSDKInstance mWXSDKInstance;
}
