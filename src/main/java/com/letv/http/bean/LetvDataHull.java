package com.letv.http.bean;

import com.letv.core.bean.DataHull;

/**
 * The outcome of one request of LetvHttpAsyncTask: the core DataHull (type, message, error info)
 * with the parsed entity and the id of the update it belongs to.
 */
public class LetvDataHull<T extends LetvBaseBean> extends DataHull {
    private T dataEntity;
    private int updataId;

    public T getDataEntity() {
        return dataEntity;
    }

    public void setDataEntity(T dataEntity) {
        this.dataEntity = dataEntity;
    }

    public int getUpdataId() {
        return updataId;
    }
}
