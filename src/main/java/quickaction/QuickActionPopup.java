/*
 * Shows a list of QuickAction rows in a PopupWindow that drops down from an anchor view. The
 * constructor inflates the given layout once and keeps its quickaction_items container. addItem
 * only records actions, and each show() rebuilds that container's rows from the recorded list
 * before displaying the window.
 */
package quickaction;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralmenex.android.apps.my_bookmark.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A popup window below an anchor view that lists quick actions, one row each (icon and title).
 * The layout given to the constructor must hold a ViewGroup with id quickaction_items.
 */
public class QuickActionPopup {
    private final View anchor;
    private final Context context;
    private final PopupWindow window;
    private final ViewGroup itemsView;
    private final List<QuickAction> actions = new ArrayList<QuickAction>();

    public QuickActionPopup(View anchor, int layoutRes) {
        this.anchor = anchor;
        this.context = anchor.getContext();
        View root = LayoutInflater.from(context).inflate(layoutRes, null);
        this.itemsView = (ViewGroup) root.findViewById(R.id.quickaction_items);
        // Focusable, so the popup takes key and touch focus while open and the back key can close
        // it.
        this.window = new PopupWindow(root, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background must be set for touches outside the window to close it; a transparent one
        // keeps the layout's own look.
        this.window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.window.setOutsideTouchable(true);
    }

    public void addItem(QuickAction action) {
        actions.add(action);
    }

    public void show() {
        // Clearing first keeps rows from doubling when show() is called again.
        itemsView.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(context);
        for (final QuickAction action : actions) {
            // Inflated with the container as parent to get its layout params, but attached only by
            // addView below.
            TextView item = (TextView) inflater.inflate(R.layout.mb__quickaction_item, itemsView, false);
            item.setText(action.getTitle());
            item.setCompoundDrawablesWithIntrinsicBounds(action.getIcon(), null, null, null);
            item.setOnClickListener(action.getOnClickListener());
            itemsView.addView(item);
        }
        window.showAsDropDown(anchor, 0, 0, Gravity.START);
    }

    public void dismiss() {
        window.dismiss();
    }
}
