// Stand-in for Amap location's AMapLocationClientOption: the default options (continuous high-accuracy fixes
// with an address), which are all the app uses.
package com.amap.api.location;

public class AMapLocationClientOption {
}
