// Stand-in for DCloud's uni-app SDK: the hook that the runtime calls when the app's process starts.
package io.dcloud.feature.uniapp;

import android.app.Application;

public interface UniAppHookProxy {

    void onCreate(Application app);

    void onSubProcessCreate(Application app);
}
