/*
 * Supplies the pages of the half-screen play detail view by position. Each fragment is created on
 * first request and the same instance is returned afterwards. The constructor fixes the page set:
 * two pages (comments, related), or three (videos, comments, related) when the video is normal.
 */
package com.letv.android.client.episode;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.letv.android.client.episode.fragment.HalfPlayCommentFragment;
import com.letv.android.client.episode.fragment.HalfPlayRelatedFragment;
import com.letv.android.client.episode.fragment.HalfPlayVideosFragment;

public class DetailPlayFragmentMannager {

    /**
     * Cache indexed by page position. Its length is set once in the constructor, and a slot stays
     * null until newInstance fills it.
     */
    private Fragment[] fragments = null;

    private boolean isVideoNormal = false;

    public DetailPlayFragmentMannager(FragmentManager fm, boolean isNormal) {
        removeFragments(fm);
        isVideoNormal = isNormal;
        if (!isVideoNormal) {
            fragments = new Fragment[2];
        } else {
            fragments = new Fragment[3];
        }
    }

    /**
     * Positions outside the page set, including negative ones, match no case and fall through to
     * return null, so callers must ask only for 0 to length minus one. Example: with isNormal
     * false, position 2 returns null; with isNormal true it returns the related page.
     */
    public Fragment newInstance(int position) {
        if (!isVideoNormal) {
            switch (position) {
                case 0:
                    if (fragments[position] == null) {
                        fragments[position] = new HalfPlayCommentFragment();
                    }
                    return fragments[position];
                case 1:
                    if (fragments[position] == null) {
                        fragments[position] = new HalfPlayRelatedFragment();
                    }
                    return fragments[position];
                default:
                    break;
            }
        } else {
            switch (position) {
                case 0:
                    if (fragments[position] == null) {
                        fragments[position] = new HalfPlayVideosFragment();
                    }
                    return fragments[position];
                case 1:
                    if (fragments[position] == null) {
                        fragments[position] = new HalfPlayCommentFragment();
                    }
                    return fragments[position];
                case 2:
                    if (fragments[position] == null) {
                        fragments[position] = new HalfPlayRelatedFragment();
                    }
                    return fragments[position];
            }
        }
        return null;
    }

    /**
     * Removes each cached fragment in its own transaction, then drops the array.
     * commitAllowingStateLoss lets each commit go through even after the host's state is saved.
     * Does nothing while the cache is null.
     */
    private void removeFragments(FragmentManager fm) {
        if (fragments != null && fragments.length > 0) {
            for (int i = 0; i < fragments.length; i++) {
                if (fragments[i] != null) {
                    fm.beginTransaction().remove(fragments[i]).commitAllowingStateLoss();
                    fragments[i] = null;
                }
            }
            fragments = null;
        }
    }
}
