/*
 * Holds one parsed home-page or recommendation result: focus items, blocks, boot images, a
 * recommend block and search words, each stored exactly as its setter receives it. The nested
 * Booting type describes one boot image. The static sHasLetvShop flag sits beside the instance
 * data rather than inside it.
 */
package com.letv.core.bean;

import java.util.ArrayList;

/**
 * 首页/播放推荐接口的结果
 */
public class HomePageBean implements LetvBaseBean {

    /** whether a block of the shop was seen */
    public static boolean sHasLetvShop;

    private static final long serialVersionUID = 1L;

    private ArrayList<HomeMetaData> focus;
    /**
     * getBlock returns this same list object, not a copy, so edits made through the getter change
     * this bean.
     */
    private ArrayList<HomeBlock> block;
    private ArrayList<Booting> bootings;
    private HomeBlock recommend;
    private ArrayList<String> searchWords;

    public void setFocus(ArrayList<HomeMetaData> focus) {
        this.focus = focus;
    }

    public ArrayList<HomeBlock> getBlock() {
        return block;
    }

    public void setBlock(ArrayList<HomeBlock> block) {
        this.block = block;
    }

    public void setBootings(ArrayList<Booting> bootings) {
        this.bootings = bootings;
    }

    public void setRecommend(HomeBlock recommend) {
        this.recommend = recommend;
    }

    public void setSearchWords(ArrayList<String> searchWords) {
        this.searchWords = searchWords;
    }

    /**
     * 启动图
     */
    public static class Booting implements LetvBaseBean {

        private static final long serialVersionUID = 1L;

        private String name;
        /**
         * Primitive, so it reads 0 until setOrder is called.
         */
        private int order;
        private String pic;
        private String pushpic_starttime;
        private String pushpic_endtime;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getOrder() {
            return order;
        }

        public void setOrder(int order) {
            this.order = order;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public void setPushpic_starttime(String pushpic_starttime) {
            this.pushpic_starttime = pushpic_starttime;
        }

        public void setPushpic_endtime(String pushpic_endtime) {
            this.pushpic_endtime = pushpic_endtime;
        }

    }

}
