/*
 * Help menu: a list whose rows come from the static ITEMS table, each entry pairing a title string
 * with an activity class. HelpAdapter shows only the title of each entry. A row click looks up the
 * entry at that position and starts its activity through AppUtils, so the list order follows the
 * array order.
 */
package com.ralmenex.android.apps.my_bookmark.ui.help;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.ralmenex.android.apps.my_bookmark.R;
import com.ralmenex.android.apps.my_bookmark.ui.AppUtils;
import com.ralmenex.android.apps.my_bookmark.ui.BaseListActivity;

public class ActivityHelp extends BaseListActivity implements AdapterView.OnItemClickListener {
    public static final String CLASS_NAME = ActivityHelp.class.getName();

	/**
	 * The entry order here is the order on screen and the position read in onItemClick. To add a
	 * help page, add its title and activity class here.
	 */
	private static HelpItem[] ITEMS = new HelpItem[] {
        new HelpItem(R.string.title_tutorial, ActivityTutorial1.class),
		new HelpItem(R.string.title_help_bookmark_website, ActivityHowToBookmarkWebsite.class),
		new HelpItem(R.string.title_help_security, ActivityHowToBeSecured.class),
		new HelpItem(R.string.title_help_backup_data, ActivityHowToExport.class),
        new HelpItem(R.string.title_privacy_policy, ActivityPrivacyPolicy.class),
		new HelpItem(R.string.title_copyright, ActivityCopyright.class)
	};

    private static class HelpItem {
        final int titleResId;
        final Class<?> targetClass;

        private HelpItem(int titleResId, Class<?> targetClass) {
            this.titleResId = titleResId;
            this.targetClass = targetClass;
        }
    }

	private static class HelpAdapter extends ArrayAdapter<HelpItem> {
		final LayoutInflater inflater;

		private HelpAdapter(Activity context, HelpItem[] helps) {
			super(context, R.layout.mb__layout_row_help_item, helps);

			inflater = context.getLayoutInflater();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses the recycled row when one is given, and inflates a new row, with no parent,
			// only otherwise.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.mb__layout_row_help_item,
						null);
			}

			HelpItem item = getItem(position);
			((TextView) convertView.findViewById(R.id.text_name)).setText(item.titleResId);

			return convertView;
		}
	}

	private ActivityHelp self;
	private HelpAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.mb__activity_list);

		// self is this activity. It serves as the adapter context and as the item click
		// listener.
		self = this;

		adapter = new HelpAdapter(self, ITEMS);

        // The toolbar must be set as the support action bar before getSupportActionBar is called
        // below, or there would be no action bar to give a title.
        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        super.setSupportActionBar(myToolbar);

        super.getSupportActionBar().setTitle(R.string.mb__action_help);

        super.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        super.setListAdapter(adapter);
		super.getListView().setOnItemClickListener(self);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes the adapter, which holds ITEMS in order, so it selects the matching
		// target class.
		HelpItem item = adapter.getItem(position);

        AppUtils.startActivityWithClass(self, item.targetClass);
	}
}
