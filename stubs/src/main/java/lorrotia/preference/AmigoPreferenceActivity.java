// Stand-in for the phone maker's preference framework (lorrotia.preference.AmigoPreferenceActivity):
// an activity that inflates res/xml preference files (a root screen element holding elements
// named by the fully qualified class names of the lorrotia.preference types) and shows them as
// a list.
package lorrotia.preference;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import lorrotia.app.AmigoActivity;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Xml;
import android.view.InflateException;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

public class AmigoPreferenceActivity extends AmigoActivity {

    private AmigoPreferenceScreen mScreen;
    private final List<AmigoPreference> mRows = new ArrayList<AmigoPreference>();

    private final BaseAdapter mAdapter = new BaseAdapter() {
        @Override
        public void notifyDataSetChanged() {
            mRows.clear();
            if (mScreen != null) {
                mScreen.addRowsTo(mRows);
            }
            super.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mRows.size();
        }

        @Override
        public Object getItem(int position) {
            return mRows.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            // category headers take no taps
            return !(mRows.get(position) instanceof AmigoPreferenceGroup);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return mRows.get(position).getView(parent);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView list = new ListView(this);
        list.setId(android.R.id.list);
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mRows.get(position).performClick();
            }
        });
        setContentView(list);
    }

    public AmigoPreferenceScreen getPreferenceScreen() {
        if (mScreen == null) {
            mScreen = new AmigoPreferenceScreen(this);
            mScreen.setAdapter(mAdapter);
        }
        return mScreen;
    }

    public AmigoPreference findPreference(CharSequence key) {
        return getPreferenceScreen().findPreference(key);
    }

    /** Inflates a res/xml preference file and adds its preferences to the screen. */
    public void addPreferencesFromResource(int resId) {
        XmlResourceParser parser = getResources().getXml(resId);
        try {
            AttributeSet attrs = Xml.asAttributeSet(parser);
            List<AmigoPreference> open = new ArrayList<AmigoPreference>();
            int type;
            while ((type = parser.next()) != XmlPullParser.END_DOCUMENT) {
                if (type == XmlPullParser.START_TAG) {
                    AmigoPreference p;
                    if (open.isEmpty()) {
                        // the root element (a preference screen) stands for this activity's screen
                        p = getPreferenceScreen();
                    } else {
                        Class<?> c = Class.forName(parser.getName(), true, getClassLoader());
                        p = (AmigoPreference) c.getConstructor(Context.class, AttributeSet.class)
                                .newInstance(this, attrs);
                        ((AmigoPreferenceGroup) open.get(open.size() - 1)).addPreference(p);
                    }
                    open.add(p);
                } else if (type == XmlPullParser.END_TAG) {
                    open.remove(open.size() - 1);
                }
            }
        } catch (XmlPullParserException e) {
            throw new InflateException(parser.getPositionDescription(), e);
        } catch (IOException e) {
            throw new InflateException(parser.getPositionDescription(), e);
        } catch (ReflectiveOperationException e) {
            throw new InflateException(parser.getPositionDescription(), e);
        } catch (ClassCastException e) {
            throw new InflateException(parser.getPositionDescription(), e);
        } finally {
            parser.close();
        }
        mAdapter.notifyDataSetChanged();
    }
}
