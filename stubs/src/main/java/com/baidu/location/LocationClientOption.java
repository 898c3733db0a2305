// Stand-in for the Baidu location SDK (com.baidu.location.LocationClientOption): the request
// options; the stand-in client uses only whether GPS may be asked.
package com.baidu.location;

public class LocationClientOption {

    boolean mOpenGps;
    private String mCoorType;
    private String mServiceName;
    private boolean mPoiExtraInfo;
    private String mAddrType;
    private int mScanSpan;
    private int mPriority;
    private int mPoiNumber;
    private boolean mDisableCache;

    public void setOpenGps(boolean open) {
        mOpenGps = open;
    }

    public void setCoorType(String coorType) {
        mCoorType = coorType;
    }

    public void setServiceName(String serviceName) {
        mServiceName = serviceName;
    }

    public void setPoiExtraInfo(boolean poiExtraInfo) {
        mPoiExtraInfo = poiExtraInfo;
    }

    public void setAddrType(String addrType) {
        mAddrType = addrType;
    }

    public void setScanSpan(int scanSpan) {
        mScanSpan = scanSpan;
    }

    public void setPriority(int priority) {
        mPriority = priority;
    }

    public void setPoiNumber(int poiNumber) {
        mPoiNumber = poiNumber;
    }

    public void disableCache(boolean disable) {
        mDisableCache = disable;
    }
}
