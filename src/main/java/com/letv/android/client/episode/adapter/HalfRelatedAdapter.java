/*
 * Feeds the related-videos list of the half-screen player from a VideoRelatedListBean, where each
 * entry carries a type that decides its row. Content types bind a RelateItem row and mark it
 * selected against curID. Title types inflate a header whose text depends on the title type and on
 * isVipTab. Types that match no case return convertView unchanged.
 */
package com.letv.android.client.episode.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obtatec.video.R;
import com.letv.android.client.episode.widget.RelateItem;
import com.letv.core.bean.RelateSetBean;
import com.letv.core.bean.VideoRelatedListBean;

public class HalfRelatedAdapter extends BaseAdapter {

    private static final String TAG = HalfRelatedAdapter.class.getSimpleName();

    private VideoRelatedListBean mRelatedBeanArray;
    private Context mContext;
    private long curID;
    private boolean isVipTab;

    public HalfRelatedAdapter(Context context, VideoRelatedListBean videoRelatedBean) {
        this.mContext = context;
        this.mRelatedBeanArray = videoRelatedBean;
    }

    public void setIsNormalVideo(boolean isNormal) {
    }

    @Override
    public int getCount() {
        return mRelatedBeanArray.size();
    }

    @Override
    public Object getItem(int position) {
        return mRelatedBeanArray.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // The bean's own type field becomes the view type. Rows are therefore recycled only
        // between beans of the same type, which lets getView reuse convertView without checking
        // its layout.
        RelateSetBean bean = mRelatedBeanArray.get(position);
        return bean.type;
    }

    public void setCurID(long curID) {
        this.curID = curID;
    }

    public void setIsVipTab(boolean b) {
        this.isVipTab = b;
    }

    @Override
    public int getViewTypeCount() {
        // The list keeps one recycle bin per view type, so every type a bean carries must be below
        // this count.
        return 7;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        RelateSetBean bean = mRelatedBeanArray.get(position);
        switch (type) {
            // 相关视频条目
            case VideoRelatedListBean.RELATE_CONTENT_TYPE:
            case VideoRelatedListBean.RECT_CONTENT_TYPE:
            case VideoRelatedListBean.CMS_CONTENT_TYPE:
            case VideoRelatedListBean.SELF_VIDEO_TYPE:
                if (convertView == null) {
                    // Inflated with no parent, so the list supplies the layout params later.
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.letv_detail_half_play_related_view_item_playlibs, null);
                }
                // Binding happens only when the row root is a RelateItem. setItemIsSelect compares
                // the row against curID to mark the playing video.
                if (convertView instanceof RelateItem) {
                    ((RelateItem) convertView).bindView(bean);
                    ((RelateItem) convertView).setItemIsSelect(curID);
                }
                break;
            // 分组标题
            case VideoRelatedListBean.RELATE_TITLE_TYPE:
            case VideoRelatedListBean.RECT_TITLE_TYPE:
                if (convertView == null) {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.letv_detail_half_play_relate_title, null);
                }
				TextView textView = (TextView) convertView.findViewById(R.id.detail_half_related_like);
				if (textView != null) {
					// RELATE_TITLE_TYPE gets the plain related header. RECT_TITLE_TYPE gets the
					// you-like header, in its vip form when isVipTab is set.
					if (bean.type != VideoRelatedListBean.RELATE_TITLE_TYPE) {
						if (isVipTab) {
							textView.setText(R.string.detail_half_player_relate_youlike_vip);
						} else {
							textView.setText(R.string.detail_half_player_relate_youlike);
						}
					} else {
						textView.setText(R.string.detail_half_player_relate);
					}
				}
                    break;
                default:
                    break;
            }
        return convertView;
    }
}
