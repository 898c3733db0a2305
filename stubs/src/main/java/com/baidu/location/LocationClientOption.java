// Stand-in for the Baidu location SDK (com.baidu.location.LocationClientOption): the request
// options. The stand-in client only reads whether GPS may be asked; the other options (coordinate
// type, address detail, POIs, scan period, cache) shape the maker's server answer, which it does
// not have, so they are accepted and left unused.
package com.baidu.location;

public class LocationClientOption {

    boolean mOpenGps;

    public void setOpenGps(boolean open) {
        mOpenGps = open;
    }

    public void setCoorType(String coorType) {
    }

    public void setServiceName(String serviceName) {
    }

    public void setPoiExtraInfo(boolean poiExtraInfo) {
    }

    public void setAddrType(String addrType) {
    }

    public void setScanSpan(int scanSpan) {
    }

    public void setPriority(int priority) {
    }

    public void setPoiNumber(int poiNumber) {
    }

    public void disableCache(boolean disable) {
    }
}
