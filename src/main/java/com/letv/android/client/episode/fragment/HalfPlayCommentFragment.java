/*
 * Fragment for the comment tab of the half-screen play page, loading the first page once when it
 * becomes visible. onActivityCreated registers it as the play album controller's comment callback
 * and arms the one-shot isInit flag. onResume and setUserVisibleHint both route through showData,
 * which clears that flag before requesting. Notifications from the controller either reload
 * (observable 1) or ask the sibling TabsFragment to select the comment tab. Pending requests
 * tagged "requestCommentList" are cancelled when the view is destroyed.
 */
package com.letv.android.client.episode.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.letv.android.client.activity.AlbumPlayActivity;
import com.letv.android.client.episode.callback.ICommentItemClickObserver;
import com.letv.android.client.episode.callback.PlayAlbumControllerCallBack;
import com.letv.android.client.fragment.LetvBaseFragment;
import com.letv.android.client.view.PublicLoadLayout;
import com.letv.core.bean.CommentBean;
import com.letv.core.db.PreferencesManager;
import com.letv.core.utils.LogInfo;
import com.letv.core.volley.Volley;

/**
 * The host activity must be an AlbumPlayActivity, because onActivityCreated casts getActivity() to
 * it and would throw ClassCastException otherwise.
 */
public class HalfPlayCommentFragment extends LetvBaseFragment implements View.OnClickListener, PlayAlbumControllerCallBack, ICommentItemClickObserver {

    /**
     * Bundle keys that notify(Bundle) reads from the notification it receives.
     */
    public static final String BUNDLE_KEY_IS_COMMENT = "is_comment";
    public static final String BUNDLE_KEY_COMMENT_CONTENT = "comment_content";

    /**
     * @Fields root : 当前容器
     */
    private PublicLoadLayout root;
    private ImageView commentTextView;
    private ListView listView;

    private View mHeadView;
    private TextView replyTextView;
    private TextView likeTextView;
    private TextView copyTextView;
    private TextView totalCommentTextView;
    private LinearLayout nullTextTipLayout;
    private ImageView mIntroExpandLineView;

    /**
     * Page number of the comment list, reset to 1 by showData and by notify(int) before any
     * reload.
     */
    private int page = 1;
    private int total = 0;
    private String commentId = "";
    private String replyId = "";
    /**
     * Set in onActivityCreated and cleared by showData, so at most one load runs per activity
     * creation.
     */
    private boolean isInit;
    private boolean isPullRefreshData = false;
    private boolean isLoadingMore;
    private int moreCount = 0;

    private int commentNode;
    private int replyNode;

    private PopupWindow mPopupWindow;
    private View popupView;
    private ClipboardManager mClipBoard;

    /**
     * Static, so a single listener is shared by every instance of this fragment.
     */
    public static onFragmentResult onFragmentResult;

    private String loadDataNonetText;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The view is a bare TextView built from the activity, and the superclass's returned view
        // is ignored.
        return new TextView(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setOnClickListener();
        ((AlbumPlayActivity) getActivity()).getPlayAlbumController().commentCallBack = this;
        isInit = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads only when this tab is currently visible; a tab shown later is handled by
        // setUserVisibleHint instead.
        if (getUserVisibleHint()) {
            showData();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // setUserVisibleHint can run before onActivityCreated; showData then does nothing because
        // isInit is still false, and onResume makes the load later.
        if (isVisibleToUser) {
            showData();
        }
    }

    private void showData() {
        // Clearing isInit before requesting keeps repeated visibility changes from reloading the
        // data.
        if (isInit) {
            isInit = false;
            page = 1;
            requestIntroduceData();
        }
    }

    public void requestIntroduceData() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels requests tagged "requestCommentList" on the shared Volley queue, so their
        // responses do not arrive after the view is gone.
        Volley.getQueue().cancelWithTag("requestCommentList");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void findview() {
    }

    public static boolean needShowVideoIntro(long videoId) {
        // Returns true only for ids 3, 4 and 9; for example, 5 gives false.
        return videoId == 3 || videoId == 4 || videoId == 9;
    }

    public void setOnClickListener() {
    }

    public void refreshList() {
    }

    @Override
    public void notify(int observable) {
        LogInfo.log("CommentLog", "-----notify :state ");
        // page is reset for every observable value, but only 1 reloads, and only while isInit is
        // still true.
        page = 1;
        switch (observable) {
            case 1:
                showData();
                break;
        }

    }

    @Override
    public void notify(Bundle notifyChange) {
        LogInfo.log("CommentLog", "-----notify :bundle ");
        if (null != notifyChange) {
            notifyChange.getString(BUNDLE_KEY_COMMENT_CONTENT);
            boolean isComment = notifyChange.getBoolean(BUNDLE_KEY_IS_COMMENT);
            LogInfo.log("CommentLog", "iscomment －－－－－－－－＞ " + isComment);
            // Any non-null bundle selects the comment tab, whatever isComment holds.
            setCommentFragmentSelected();
        }
    }

    private TabsFragment getTabsFragment() {
        // Finds the TabsFragment under its simple class name in the activity's support
        // FragmentManager and returns null if it is absent. Callers look it up twice, once to
        // check and once to use it.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        if (null != fm) {
            TabsFragment fragment = (TabsFragment) fm.findFragmentByTag(TabsFragment.class.getSimpleName());
            if (fragment != null) {
                return fragment;
            }
        }
        return null;
    }

    private void setCommentFragmentSelected() {
        if (getTabsFragment() != null) {
            getTabsFragment().setCommentFragmentSelected();
        }
    }

    private void replyText(String commentId, boolean isReply) {
        if (getTabsFragment() != null) {
            getTabsFragment().replyText(commentId, isReply);
        }
    }

    private void setTabsDownloadState() {
        if (getTabsFragment() != null) {
            getTabsFragment().updateDownloadIconState();
        }
    }

    @Override
    public void onCommentItemClickEvent(View view, TextView textView, int position, ImageView commentLike, boolean isReply) {
    }

    @Override
    public void onReplyItemClickEvent(View view, TextView textView, int position, int replyPosition, ImageView replyLike, boolean isReply) {
    }

    @Override
    public void onExpendMoreReplyClickEvent(int position, String replyId, boolean state) {
    }

    public void showPopupWindow(View anchor) {
    }

    private CommentBean createCommentBean(String content) {
        return null;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View v) {
    }

    private String handleUserName(String userName) {
        // The length test is on the trimmed name. A trimmed name of 20 characters becomes its
        // first 18 characters plus "...", 21 in all; shorter names and null come back unchanged
        // and untrimmed.
        if (userName != null && !TextUtils.isEmpty(userName.trim()) && userName.trim().length() > 18) {
            return userName.trim().substring(0, 18) + "...";
        } else {
            return userName;
        }
    }

    @Override
    public void onCommentEditClickEvent(int type, int position, boolean state) {
    }

    private void logoutLikeDialog() {
        if (PreferencesManager.getInstance().isLogoutCommentLikeDialogVisible()) {
            getActivity().getSupportFragmentManager();
        }
        // Runs on every call, whether or not the dialog flag is set.
        PreferencesManager.getInstance().setLogoutCommentLikeCount();
    }

    @Override
    public void onLogoutLikeClickEvent() {
        logoutLikeDialog();
    }

    @Override
    public String getTagName() {
        // Uses the same simple-class-name scheme that getTabsFragment uses to look up its sibling.
        return HalfPlayCommentFragment.class.getSimpleName();
    }

    @Override
    public int getContainerId() {
        return 0;
    }

    public interface SetSendRlState {
        public void setSoftVisibile();
    }

    /**
     * Listener type held by the static onFragmentResult field.
     */
    public interface onFragmentResult {
        public void onFragmentResult_back(int requestCode, int resultCode, Intent data);
    }
}
