/*
 * Renders one row of a related-content list and marks the row that matches the current video.
 * bindView(RelateSetBean) first resets every child view through initItemView, then picks one field
 * of the bean by its type and binds it through the matching private overload. The video, relate
 * and rect paths call setCommonView for the poster, play count and update line, then setShowByCid,
 * which lays out the text by category id and can override what setCommonView set. setItemIsSelect
 * recolors the row using the bean stored by the last bind, so it only works after bindView.
 */
package com.letv.android.client.episode.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtatec.video.R;
import com.letv.android.client.episode.utils.EpisodeUtils;
import com.letv.android.client.widget.LetvImageView;
import com.letv.core.bean.CmsBean;
import com.letv.core.bean.RecommendBean;
import com.letv.core.bean.RelateBean;
import com.letv.core.bean.RelateSetBean;
import com.letv.core.bean.VideoBean;
import com.letv.core.image.ImageDownloader;
import com.letv.core.utils.LogInfo;

public class RelateItem extends RelativeLayout {
    private static final String TAG = RelateItem.class.getSimpleName();

    private Context mContext;

    /**
     * Set only by the VideoBean bind and cleared at the start of each bindView(RelateSetBean), so
     * a video from an earlier bind cannot match in setItemIsSelect.
     */
    private VideoBean mTabVideoInfoBean;
    private RelateSetBean mRelatedBean;
    private TextView title;
    private TextView movieType;
    private LetvImageView image;
    private TextView score;
    private TextView directory;
    private TextView actor;
    private TextView update;
    private View recommendViewIcon;
    private TextView playCount;
    /**
     * Scratch buffer reused by setJointTypeInfo; it is created on first use and emptied, not
     * replaced, on later calls.
     */
    StringBuffer sbType;

    public RelateItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    public RelateItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public RelateItem(Context context) {
        super(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        actor = (TextView) findViewById(R.id.half_play_relate_actor);
        image = (LetvImageView) findViewById(R.id.half_play_relate_image);
        update = (TextView) findViewById(R.id.half_play_relate_update);
        title = (TextView) findViewById(R.id.half_play_relate_title);
        score = (TextView) findViewById(R.id.half_play_relate_score);
        directory = (TextView) findViewById(R.id.half_play_relate_info);
        playCount = (TextView) findViewById(R.id.half_play_relate_info_playnum);
        recommendViewIcon = findViewById(R.id.recommend_view_icon);
        movieType = (TextView) findViewById(R.id.half_play_relate_movie_type);
        TextView mTvDownloadState = (TextView) findViewById(R.id.half_download_state_text_view);
    }

    private boolean isSelfVideoVideEqual(long id) {
        // A bound video id of 0 counts as no id, so passing 0 never selects the row through this
        // check.
        return mTabVideoInfoBean != null && 0 != mTabVideoInfoBean.getId() && id == mTabVideoInfoBean.getId();
    }

    private boolean isRectVideoEqual(long id) {
        // Same rule as for the video: the row matches only a nonzero rect id equal to the given
        // id.
        return mRelatedBean != null && mRelatedBean.rect != null && mRelatedBean.rect.id != 0
                && mRelatedBean.rect.id == id;
    }

    /**
     * Highlights the row when id equals the rect id or the bound video's id, and otherwise
     * restores the normal colors and the selector background; the score color is the same in both
     * states. If nothing has been bound yet, only a log line is written.
     */
    public void setItemIsSelect(long id) {

        if (mRelatedBean != null) {
            if (isRectVideoEqual(id) || isSelfVideoVideEqual(id)) {
                title.setTextColor(mContext.getResources().getColor(R.color.letv_color_ffffffff));
                directory.setTextColor(mContext.getResources().getColor(R.color.letv_color_ffffffff));
                actor.setTextColor(mContext.getResources().getColor(R.color.letv_color_ffffffff));
                // The play-count icon and color change only while that view is visible, that is,
                // when setCommonView found a nonzero count and no later step hid it.
                if (playCount.getVisibility() == View.VISIBLE) {
                    Drawable videoPlayIcon = mContext.getResources().getDrawable(R.drawable.letv_playnum_select);
                    // setCompoundDrawablesWithIntrinsicBounds then sets the drawable's bounds from
                    // its intrinsic size, so these 16x16 bounds do not decide the drawn size.
                    videoPlayIcon.setBounds(0, 0, 16, 16);
                    playCount.setCompoundDrawablesWithIntrinsicBounds(videoPlayIcon, null, null, null);
                    playCount.setCompoundDrawablePadding(10);
                    playCount.setTextColor(mContext.getResources().getColor(R.color.letv_color_ffffffff));
                }
                score.setTextColor(mContext.getResources().getColor(R.color.letv_color_ff00a0e9));
                this.setBackgroundResource(R.color.letv_color_5895ed);
            } else {
                title.setTextColor(mContext.getResources().getColor(R.color.letv_color_444444));
                directory.setTextColor(mContext.getResources().getColor(R.color.letv_color_a1a1a1));
                actor.setTextColor(mContext.getResources().getColor(R.color.letv_color_a1a1a1));
                if (playCount.getVisibility() == View.VISIBLE) {
                    Drawable videoPlayIcon = mContext.getResources().getDrawable(R.drawable.letv_playnum_normal);
                    videoPlayIcon.setBounds(0, 0, 16, 16);
                    playCount.setCompoundDrawablesWithIntrinsicBounds(videoPlayIcon, null, null, null);
                    playCount.setCompoundDrawablePadding(10);
                    playCount.setTextColor(mContext.getResources().getColor(R.color.letv_color_a1a1a1));
                }
                score.setTextColor(mContext.getResources().getColor(R.color.letv_color_ff00a0e9));
                this.setBackgroundResource(R.drawable.letv_half_play_relate_item_selecter);
            }
        } else {
            LogInfo.log(TAG, "mRelatedBean == null !!! ");
        }

    }

    public void bindView(RelateSetBean relateSetBean) {

        // The set bean is stored before anything else so that setItemIsSelect can check whether a
        // bind has happened.
        mRelatedBean = relateSetBean;
        mTabVideoInfoBean = null;
        // Each bind path only touches some views, so every view is reset first; otherwise text and
        // visibility from the previous bind would carry over.
        initItemView();

        // id stays 0 for types 1 and 5. Any type not listed binds no content and leaves the reset
        // views as they are.
        long id = 0;
        if (relateSetBean.type == 6) {
            id = relateSetBean.tabVideoInfoBean.getVid();
            bindView(relateSetBean.tabVideoInfoBean);
        } else if (relateSetBean.type == 1) {
            bindView(relateSetBean.relate);
        } else if (relateSetBean.type == 5) {
            bindView(relateSetBean.cms);
        } else if (relateSetBean.type == 4) {
            id = relateSetBean.rect.id;
            bindView(relateSetBean.rect);
        }
        showDownloadState(id);

    }

    private void showDownloadState(long id) {
    }

    private void bindView(VideoBean data) {
        if (data == null)
            return;
        // Kept so that setItemIsSelect can compare against this video's id.
        mTabVideoInfoBean = data;
        this.title.setText(data.getNameCn());
        // Fields that a VideoBean lacks are passed as empty strings. With isEnd empty, a type "1"
        // video falls into the branch of setCommonView that hides the update line.
        setCommonView("", "" + data.getPlayCount(), "", data.getPic320(), data.getEpisode(), "", "" + data.getType(),
                "" + data.getDuration(), "" + data.getCornerMark(), data.getCid());

        setShowByCid("" + data.getCid(), "", "", data.getSinger(), "" + data.getDuration(), "" + data.getType(),
                data.getVideoType(), data.getArea(), data.getReleaseDate(), data.getSubCategory(), data.getStyle(),
                data.getSubTitle(), data.getScore(), "", data.getGuest(), data.getCornerMark());

    }

    private void bindView(CmsBean data) {
        if (data == null)
            return;

        // Recommendation entries show the marker icon and skip setCommonView and setShowByCid, so
        // the score, update, actor, play count and type views are hidden here directly.
        recommendViewIcon.setVisibility(View.VISIBLE);

        image.setImageResource(R.drawable.letv_poster_defualt_pic);
        ImageDownloader.getInstance(mContext).download(image, data.getMobilePic());

        // Without a subtitle, the title gets the freed space and may wrap to two lines. With one,
        // the title is cut to a single line with an end ellipsis.
        if (TextUtils.isEmpty(data.getSubTitle())) {
            directory.setVisibility(View.GONE);
            setTextView2Line(title);
            this.title.setMaxLines(2);
        } else {
            directory.setVisibility(View.VISIBLE);
            setTextViewSingleLine(title);
            directory.setText(data.getSubTitle());
        }
        this.title.setText(data.getNameCn());

        update.setVisibility(View.GONE);
        score.setVisibility(View.GONE);
        actor.setVisibility(View.GONE);
        playCount.setVisibility(View.GONE);
        movieType.setVisibility(View.GONE);
    }

    private void bindView(RecommendBean recommendBean) {
        if (recommendBean == null)
            return;
        title.setText(getTitle(recommendBean));

        // The numeric fields of the bean are turned into strings, because setCommonView parses and
        // compares text.
        setCommonView(recommendBean.score, recommendBean.playCount, String.valueOf(recommendBean.nowEpisodes),
                recommendBean.pic320, String.valueOf(recommendBean.episode), String.valueOf(recommendBean.isEnd),
                String.valueOf(recommendBean.type), recommendBean.duration, recommendBean.cornerMark, recommendBean.cid);

        setShowByCid(String.valueOf(recommendBean.cid), recommendBean.director, recommendBean.starring,
                recommendBean.singer, recommendBean.duration, String.valueOf(recommendBean.type),
                recommendBean.videoType, recommendBean.dataArea, recommendBean.releaseDate,
                recommendBean.subCategory, recommendBean.style, recommendBean.subname, recommendBean.score,
                recommendBean.pidsubtitle, recommendBean.guest, recommendBean.cornerMark);

    }

    private void bindView(RelateBean data) {
        if (data == null)
            return;
        this.title.setText(data.nameCn);

        String pic320 = "";
        // If there is no picture collection, the poster download is requested with an empty URL.
        if (data.picCollections != null)
            pic320 = data.picCollections.pic320;

        setCommonView(data.score, data.playCount, data.nowEpisodes, pic320, data.episode, data.isEnd, data.type,
                data.duration, data.cornerMark, Integer.valueOf(data.cid));

        setShowByCid(data.cid, data.directory, data.starring, null, data.duration, data.type,data.albumTypeKey, data.area, data.releaseDate,
                data.subCategory, data.style, data.subTitle, data.score, data.pidsubtitle, "", data.cornerMark);
    }

    private void setUpdateViewDuration(String duration) {
        // An empty value or "0" hides the update line.
        if (!TextUtils.isEmpty(duration) && !"0".equals(duration)) {
            update.setVisibility(View.VISIBLE);
            long seconds = 0;
            // Text that does not parse leaves seconds at 0, so an invalid duration is still shown,
            // formatted as zero.
            try {
                seconds = Long.parseLong(duration);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The duration is given in seconds and the formatter takes milliseconds; for example,
            // "95" becomes 95000.
            update.setText(EpisodeUtils.stringForTimeNoHour(seconds * 1000));
            update.setVisibility(View.VISIBLE);
        } else {
            update.setVisibility(View.GONE);
        }
    }

    private void setCommonView(String score, String playCount, String nowEpisodes, String pic320, String episode,
            String isEnd, String type, String duration, String cornerMark, int cid) {
        // The placeholder is set before the download is requested, so the previous bind's poster
        // is replaced at once.
        image.setImageResource(R.drawable.letv_poster_defualt_pic);
        ImageDownloader.getInstance(mContext).download(image, pic320);

        // This visibility does not last: setShowByCid runs after this method on both paths that
        // call it and hides the score view.
        if (TextUtils.isEmpty(score) || "0".equals(score)) {
            this.score.setVisibility(View.GONE);
        } else {
            this.score.setVisibility(View.VISIBLE);
            this.score.setText(score + "分");
        }

        if (TextUtils.isEmpty(playCount) || "0".equals(playCount)) {
            this.playCount.setVisibility(View.GONE);
        } else {
            this.playCount.setVisibility(View.VISIBLE);
            Drawable videoPlayIcon = mContext.getResources().getDrawable(R.drawable.letv_playnum_select);
            videoPlayIcon.setBounds(0, 0, 16, 16);
            this.playCount.setCompoundDrawablesWithIntrinsicBounds(videoPlayIcon, null, null, null);
            this.playCount.setCompoundDrawablePadding(7);
            this.playCount.setTextColor(mContext.getResources().getColor(R.color.letv_color_ffffffff));
            this.playCount.setText(EpisodeUtils.getPlayCountsToStr(EpisodeUtils.stringToLong2(playCount.trim())));
        }

        // Only an all-digit episode string is parsed; an empty or mixed value leaves 0, and so
        // does the value for nowEpisodes below.
        int ep = 0;
        if (!TextUtils.isEmpty(episode) && TextUtils.isDigitsOnly(episode)) {
            ep = Integer.valueOf(episode);
        }

        int ne = 0;
        if (!TextUtils.isEmpty(nowEpisodes) && TextUtils.isDigitsOnly(nowEpisodes)) {
            ne = Integer.valueOf(nowEpisodes);
        }

        // For any type other than "1", the update line shows the duration, or the corner mark when
        // there is no duration, and the rest is skipped. For type "1", isEnd "0" with a positive
        // current episode shows the update-to text; for example, nowEpisodes "12" with cid 2
        // formats the episode string with "12". isEnd "1" with a positive episode shows the
        // finished text. Every other case hides the line.
        if (!type.equals("1")) {
            if (TextUtils.isEmpty(duration) || duration.equals("0")) {
                if (TextUtils.isEmpty(cornerMark)) {
                    update.setVisibility(View.GONE);
                } else {
                    // This branch sets the text without changing visibility, so it relies on
                    // initItemView having left the update view visible.
                    update.setText(cornerMark);
                }
            } else {
                setUpdateViewDuration(duration);
            }
            return;
        } else if (!isEnd.equals("1")) {
            if (isEnd.equals("0")) {
                if (ne > 0) {
                    // cid 11 uses the weekly update wording
                    if (cid != 11) {
                        update.setText(mContext.getResources().getString(R.string.detailplay_half_episode_update_to,
                                nowEpisodes));
                    } else {
                        update.setText(mContext.getResources().getString(R.string.detailplay_half_week_update_to,
                                nowEpisodes));
                    }
                } else {
                    update.setVisibility(View.GONE);
                }
            } else {
                update.setVisibility(View.GONE);
            }
        } else {
            if (ep > 0) {
                if (cid != 11) {
                    update.setText(mContext.getResources().getString(R.string.detailplay_half_episode_over, episode));
                } else {
                    update.setText(mContext.getResources().getString(R.string.detailplay_half_week_update_over, episode));
                }
            } else {
                update.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Type 1 prefers pidname and type 3 prefers title; both fall back to subname, as does every
     * other type. A null bean gives an empty title.
     */
    private String getTitle(RecommendBean recommendBean) {

        if (recommendBean != null) {

            if (recommendBean.type == 1) {
                if (!TextUtils.isEmpty(recommendBean.pidname)) {
                    return recommendBean.pidname;
                } else {
                    return recommendBean.subname;
                }
            } else if (recommendBean.type == 3) {
                if (!TextUtils.isEmpty(recommendBean.title)) {
                    return recommendBean.title;
                }
            }
            return recommendBean.subname;
        }
        return "";
    }

    /**
     * Sets the baseline that each bind path then narrows: the text views are visible and empty,
     * and the marker icon and type line are hidden.
     */
    private void initItemView() {
        actor.setVisibility(View.VISIBLE);
        update.setVisibility(View.VISIBLE);
        directory.setVisibility(View.VISIBLE);
        score.setVisibility(View.VISIBLE);
        playCount.setVisibility(View.VISIBLE);
        recommendViewIcon.setVisibility(View.GONE);
        movieType.setVisibility(View.GONE);

        score.setText("");
        directory.setText("");
        playCount.setText("");
        update.setText("");
        actor.setText("");
        movieType.setText("");
    }

    private void setDirectoryAndStarring(String starring, String director) {

        // When there is neither director nor cast, both lines are hidden and the title may take
        // two lines. Otherwise the title is kept to one line, and each of the two lines shows only
        // if it has a value.
        if (TextUtils.isEmpty(starring) && TextUtils.isEmpty(director)) {
            directory.setVisibility(View.GONE);
            actor.setVisibility(View.GONE);
            setTextView2Line(title);
        } else {
            directory.setVisibility(View.VISIBLE);
            actor.setVisibility(View.VISIBLE);

            setTextViewSingleLine(title);
            if (TextUtils.isEmpty(director)) {
                directory.setVisibility(View.GONE);
            } else {
                directory.setText("导演: " + director);
            }

            if (TextUtils.isEmpty(starring)) {
                actor.setVisibility(View.GONE);
            } else {
                actor.setText("主演: " + starring);
            }
        }

    }

    /**
     * This hides both info lines. Callers that want one of them back must show it again after this
     * call, as several cases in setShowByCid do.
     */
    private void setTitle2LineShow() {
        directory.setVisibility(View.GONE);
        actor.setVisibility(View.GONE);
        setTextView2Line(title);
    }

    private void setJointTypeInfo(TextView view, String area, String releaseDate, String subCategory, String style,
            int cid) {
        // The view is hidden only when area, release date and subcategory are all empty. Style
        // alone does not make the line appear.
        if (TextUtils.isEmpty(area) && TextUtils.isEmpty(releaseDate) && TextUtils.isEmpty(subCategory)) {
            view.setVisibility(View.GONE);
        } else {
            if (sbType != null) {
                if (sbType.length() > 0) {
                    sbType.delete(0, sbType.length());
                }
            } else {
                sbType = new StringBuffer();
            }
            sbType = sbType.append("类型: ");
            boolean havaInfo = false;
            String releaseYear = "";
            // Only the part before the first "-" is kept, so "2015-06-01" gives "2015". A date
            // without "-" is used as it is.
            if (!TextUtils.isEmpty(releaseDate) && releaseDate.indexOf("-") != -1) {
                releaseYear = releaseDate.substring(0, releaseDate.indexOf("-"));
            } else {
                releaseYear = releaseDate;
            }

            // The non-empty parts are joined with ", " after the prefix; for example, area "A",
            // date "2015-06-01" and an empty subcategory give the prefix plus "A, 2015".
            String[] infoArray = { area, releaseYear, subCategory };
            for (int i = 0; i < infoArray.length; i++) {
                String info = infoArray[i];
                if (!TextUtils.isEmpty(info)) {
                    if (havaInfo) {
                        sbType = sbType.append(", ");
                    }
                    sbType = sbType.append(info);
                    havaInfo = true;
                }
            }

            // Style is added only when cid is 9 and style is not blank after trimming.
            if (9 == cid && !TextUtils.isEmpty(style.trim())) {
                if (havaInfo) {
                    sbType = sbType.append(", ");
                }
                sbType.append(style);
            }

            view.setVisibility(View.VISIBLE);
            view.setText(sbType.toString());

        }
    }

    private void setShowByCid(String cidString, String director, String starring, String singer, String duration,
            String type, String videoType, String area, String releaseDate, String subCategory, String style,
            String subTitle, String scoreString, String pidsubtitle, String guest, String cornerMark) {
        // A cid that is missing or not numeric stays 0 and goes to the default case.
        int cid = 0;
        try {
            cid = Integer.parseInt(cidString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The score view is always hidden here. Case 1 can instead put the score into the update
        // line.
        this.score.setVisibility(View.GONE);

        switch (cid) {
            case 1:
                // For cid 1, types other than "1" get a two-line title only. Type "1" shows
                // director and cast, puts the joined type info in the movie type view, hides the
                // play count, and writes the score into the update line when it is non-zero.
                if (!"1".equals(type)) {
                    setTitle2LineShow();
                } else {
                    setDirectoryAndStarring(starring, director);
                    setJointTypeInfo(movieType, area, releaseDate, subCategory, style, cid);
                    this.score.setVisibility(View.GONE);
                    this.playCount.setVisibility(View.GONE);

                    if (TextUtils.isEmpty(scoreString) || "0".equals(scoreString)) {
                        update.setVisibility(View.GONE);
                    } else {
                        update.setText(scoreString + "分");
                    }
                }
                break;
            case 2:
            case 5:
                LogInfo.log("TYPE_MUSIC", "recommendPlayerLibs.TYPE_CARTOON ");
                if (!"1".equals(type)) {
                    setTitle2LineShow();
                } else {

                    // For type "1", cid 2 uses the director and cast lines. cid 5 puts the
                    // subtitle in the info line and the joined type info in the actor line.
                    if (2 == cid) {
                        setDirectoryAndStarring(starring, director);
                    } else if (5 == cid) {

                        if (TextUtils.isEmpty(subTitle)) {
                            directory.setVisibility(View.GONE);
                        } else {
                            directory.setText(subTitle);
                        }
                        setJointTypeInfo(actor, area, releaseDate, subCategory, style, cid);
                    }

                }
                break;
            case 9:
                LogInfo.log("TYPE_MUSIC", "recommendPlayerLibs.singer : " + singer);
                // For cid 9, types other than "3" get a two-line title, with the singer in the
                // info line when one is given. Type "3" also shows the singer, then puts the
                // joined type info, including style, in the actor line.
                if (!"3".equals(type)) {
                    actor.setVisibility(View.GONE);
                    update.setVisibility(View.GONE);
                    setTitle2LineShow();
                    if (TextUtils.isEmpty(singer)) {
                        directory.setVisibility(View.GONE);
                    } else {
                        directory.setVisibility(View.VISIBLE);
                        directory.setSingleLine(true);
                        directory.setEllipsize(TruncateAt.END);
                        directory.setText("音乐人: " + singer);
                        actor.setVisibility(View.GONE);
                    }
                } else {
                    if (TextUtils.isEmpty(singer)) {
                        directory.setVisibility(View.GONE);
                    } else {
                        directory.setSingleLine(true);
                        directory.setEllipsize(TruncateAt.END);
                        directory.setText("音乐人: " + singer);
                        actor.setVisibility(View.GONE);
                    }
                    setJointTypeInfo(actor, area, releaseDate, subCategory, style, cid);

                }
                break;
            case 11:
                LogInfo.log("TYPE_MUSIC", "recommendPlayerLibs.TYPE_TVSHOW ");
                // For cid 11, types other than "1" get a two-line title, with guests shown when
                // given. Type "1" with a pidsubtitle lets that text wrap to two lines and keeps
                // the title to one line.
                if (!"1".equals(type)) {
                    setTitle2LineShow();
                    if (!TextUtils.isEmpty(guest)) {
                        directory.setText("嘉宾: " + guest);
                        directory.setVisibility(View.VISIBLE);
                    }

                } else {
                    if (TextUtils.isEmpty(pidsubtitle)) {
                        setTitle2LineShow();
                    } else {
                        directory.setText(pidsubtitle);
                        actor.setVisibility(View.GONE);
                        setTextView2Line(directory);

                        setTextViewSingleLine(title);
                    }
                }

                break;
            case 3:
            case 4:
            case 20:
            case 30:
            case 1004:
                // For these cids, types other than "3" get a two-line title with the subtitle when
                // given, and the update line hidden. Type "3" shows the title only.
                if (!"3".equals(type)) {
                    setTitle2LineShow();
                    if (!TextUtils.isEmpty(subTitle)) {
                        directory.setText(subTitle);
                        directory.setVisibility(View.VISIBLE);
                        actor.setVisibility(View.GONE);
                    }
                    update.setVisibility(View.GONE);
                } else {
                    setTitle2LineShow();
                    directory.setVisibility(View.GONE);
                    actor.setVisibility(View.GONE);
                }
                break;
            default:
                LogInfo.log("TYPE_MUSIC", "recommendPlayerLibs.default ");
                // Same as the case above for types other than "3". For type "3", the default case
                // shows the joined type info in the info line, where the listed cids show nothing
                // there.
                if (!"3".equals(type)) {
                    setTitle2LineShow();
                    if (!TextUtils.isEmpty(subTitle)) {
                        directory.setText(subTitle);
                        directory.setVisibility(View.VISIBLE);
                        actor.setVisibility(View.GONE);
                    }
                    update.setVisibility(View.GONE);
                } else {
                    setTitle2LineShow();
                    setJointTypeInfo(directory, area, releaseDate, subCategory, style, cid);
                }
                break;
        }
    }

    /**
     * Used when a second line below the title is shown, so that the title cannot push it out.
     */
    private void setTextViewSingleLine(TextView tv) {
        tv.setSingleLine(true);
        tv.setEllipsize(TruncateAt.END);
    }

    private void setTextView2Line(TextView tv) {
        tv.setSingleLine(false);
        tv.setMaxLines(2);
    }
}
