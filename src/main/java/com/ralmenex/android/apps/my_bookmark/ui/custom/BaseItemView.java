/*
 * Shared base for list row views. The constructor inflates the subclass's content layout into this
 * RelativeLayout, finds the icon and name views, reads six styled attributes, and picks up the
 * application and its preferences. Because init runs inside the constructor, a subclass's
 * overrides of init and getContentResourceId run before that subclass's own field initializers. A
 * checkbox is inflated on demand from a ViewStub in that layout, and the icon is then placed to
 * its right.
 */
package com.ralmenex.android.apps.my_bookmark.ui.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewStub;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralmenex.android.apps.my_bookmark.R;
import com.ralmenex.android.apps.my_bookmark.ui.MyBookmarkApplication;

import app.res.ResourceIds;

import prefs.AppPreferences;

public abstract class BaseItemView extends RelativeLayout {
    protected MyBookmarkApplication application;
    protected AppPreferences preferences;

    protected ImageView icon;
    protected TextView text;

    protected CheckBox checkBox;

    protected int normalColor;
    protected int selectedColor;

    protected int iconResId;
    protected int checkboxResId;
    protected int textResId;

    public BaseItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public BaseItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    /**
     * Names the layout inflated during construction. That layout must hold image_icon, text_name
     * and the stub_check_item stub. It is called before the subclass's fields are initialized, so
     * it should return a constant.
     */
    protected abstract int getContentResourceId();

    protected void init(Context context, AttributeSet attrs, int defStyle) {
        // Attaching to this view makes the inflated children direct descendants, so the
        // findViewById calls below search them.
        LayoutInflater.from(getContext()).inflate(getContentResourceId(), this,
                true);

        icon = (ImageView) findViewById(R.id.image_icon);
        text = (TextView) findViewById(R.id.text_name);

        // The indices below are positions in ResourceIds.attrs7f030034Size6 and must stay in step with
        // that array. Missing attributes fall back to false or 0.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
                ResourceIds.attrs7f030034Size6, 0, 0);
        try {
            // The checkbox is shown only here, after icon has been found, because showCheckBox
            // changes icon's layout rule.
            boolean useCheckBox = a.getBoolean(3, false);
            if (useCheckBox) {
                showCheckBox();
            }
            normalColor = a.getColor(4,
                    0);
            selectedColor = a.getColor(
                    5, 0);

            iconResId = a.getResourceId(0, 0);
            checkboxResId = a.getResourceId(2, 0);
            textResId = a.getResourceId(1, 0);
        } finally {
            a.recycle();
        }

        // application and preferences remain null for any other application class.
        Context applicationContext = context.getApplicationContext();
        if (applicationContext instanceof MyBookmarkApplication) {
            application = (MyBookmarkApplication) applicationContext;
            preferences = application.getPreferences();
        }
    }

    /**
     * Inflates the checkbox only on the first call. An inflated ViewStub removes itself from the
     * hierarchy, so a second lookup of stub_check_item would find nothing, and the null check
     * avoids that lookup. Afterwards the icon is laid out to the right of the checkbox.
     */
    public void showCheckBox() {
        if (null == checkBox) {
            ViewStub viewStub = (ViewStub) findViewById(R.id.stub_check_item);
            checkBox = (CheckBox) viewStub.inflate();
            RelativeLayout.LayoutParams params = (LayoutParams) icon.getLayoutParams();
            params.addRule(RelativeLayout.RIGHT_OF, R.id.check_item);
            icon.setLayoutParams(params);
        }
    }

    public CheckBox getCheckBox() {
        return checkBox;
    }
}
