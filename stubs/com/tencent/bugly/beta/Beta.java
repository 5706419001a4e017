// Stand-in for Bugly's Beta hot-fix service (Tinker is not served): there are no patches to install.
package com.tencent.bugly.beta;

public class Beta {
    public static void installTinker() {
    }
}
