/*
 * One tab indicator: a type string, an isCurrent flag kept as text, and a nested data bean, with
 * toString printing all three.
 */
package com.letv.core.bean;

public class TabIndicatorBean implements LetvBaseBean {

    private static final long serialVersionUID = 2773971370060097021L;

    private String type;

    /**
     * This is a String rather than a boolean, so callers compare its text; it starts null.
     */
    private String isCurrent;

    /**
     * Created eagerly, so the getter returns a non-null bean unless a setter stores null.
     */
    private TabIndicatorDataBean tabIndicatorData = new TabIndicatorDataBean();

    /**
     * @return the type
     */
    public String getType() {
        return type;
    }

    /**
     * @param type
     *            the type to set
     */
    public void setType(String type) {
        this.type = type;
    }

    public String getIsCurrent() {
        return isCurrent;
    }

    public void setIsCurrent(String isCurrent) {
        this.isCurrent = isCurrent;
    }

    public TabIndicatorDataBean getTabIndicatorData() {
        return tabIndicatorData;
    }

    public void setTabIndicatorData(TabIndicatorDataBean tabIndicatorData) {
        this.tabIndicatorData = tabIndicatorData;
    }

    @Override
    public String toString() {
        // Null strings print as 'null' inside the quotes; the nested bean prints through its own
        // toString.
        return "TabIndicatorBean{" +
                "type='" + type + '\'' +
                ", isCurrent='" + isCurrent + '\'' +
                ", tabIndicatorData=" + tabIndicatorData +
                '}';
    }
}
