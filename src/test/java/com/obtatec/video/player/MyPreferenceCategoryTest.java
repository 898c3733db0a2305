/*
 * Inflates the header views of MyPreferenceCategory and MyPreferenceCategoryOne and checks them.
 * The title takes the skin's accent colour, the widget frame is hidden, and the view with id line
 * shows only for MyPreferenceCategory.
 */
package com.obtatec.video.player;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obtatec.video.R;
import com.obtatec.video.utils.SkinMgr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyPreferenceCategoryTest {

    @Test
    public void headersTintTheTitleAndOnlyTheFirstKindKeepsTheLine() {
        Context ctx = RuntimeEnvironment.getApplication();
        MyPreferenceCategory category = new MyPreferenceCategory(ctx);
        MyPreferenceCategoryOne categoryOne = new MyPreferenceCategoryOne(ctx);
        // onCreateView is called directly with a throwaway FrameLayout as parent, so no preference
        // screen is needed to build the header.
        View header = category.onCreateView(new FrameLayout(ctx));
        View headerOne = categoryOne.onCreateView(new FrameLayout(ctx));

        TextView title = (TextView) header.findViewById(android.R.id.title);
        assertEquals(SkinMgr.getInstance().getAccentColor(), title.getCurrentTextColor());
        assertEquals(View.GONE, header.findViewById(android.R.id.widget_frame).getVisibility());
        assertEquals(View.VISIBLE, header.findViewById(R.id.line).getVisibility());
        // Hiding this line is the only difference the test checks between the two variants.
        assertEquals(View.GONE, headerOne.findViewById(R.id.line).getVisibility());
    }
}
