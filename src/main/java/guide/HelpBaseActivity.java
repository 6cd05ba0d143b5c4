/*
 * Lays out a help page inside a shared frame and moves between pages. A subclass's onCreate calls
 * setUpContent, which creates the activity, inflates the page into the frame and records the page
 * classes before and after it. The button handlers then start the neighbouring page with the same
 * back-button flag and finish this one, so the page chain keeps one page on the stack at a time.
 */
package guide;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ralmenex.android.apps.my_bookmark.R;
import com.ralmenex.android.apps.my_bookmark.ui.AppUtils;
import com.ralmenex.android.apps.my_bookmark.ui.BaseCompatActivity;

/**
 * Base of the help pages: a title, the page's content and previous / back / next buttons.
 * Subclasses call setUpContent from onCreate instead of super.onCreate.
 */
public abstract class HelpBaseActivity extends BaseCompatActivity {
    private static final String EXTRA_BACK_BUTTON_DISABLED = "BackButtonDisabled";

    /** The page's inflated content. */
    protected View contentView;
    /** True when opened with "BackButtonDisabled" (first-run tutorial): there is nothing to go back to. */
    protected boolean noPrevious;
    protected View previousButton;
    protected Button nextButton;
    private Class<?> previousClass;
    private Class<?> nextClass;

    /**
     * Performs super.onCreate itself, so a subclass calls this once from onCreate and does not
     * call super.onCreate again. A null previousClass or nextClass marks that end of the chain.
     */
    protected void setUpContent(Bundle savedInstanceState, int contentLayoutId, int titleId,
            Class<?> previousClass, Class<?> nextClass) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mb__activity_help_base);
        setTitle(titleId);
        ((TextView) findViewById(R.id.text_title)).setText(titleId);

        ViewGroup frame = (ViewGroup) findViewById(R.id.help_content);
        // The page is inflated with the frame as parent but not attached, so its root gets the
        // frame's layout params; it is then added by hand.
        contentView = getLayoutInflater().inflate(contentLayoutId, frame, false);
        frame.addView(contentView);

        this.previousClass = previousClass;
        this.nextClass = nextClass;
        // The flag is read here and passed on by startPage, so a flag set on the first page stays
        // on every page reached from it.
        noPrevious = getIntent().getBooleanExtra(EXTRA_BACK_BUTTON_DISABLED, false);
        previousButton = findViewById(R.id.button_previous);
        nextButton = (Button) findViewById(R.id.button_next);
        if (nextClass == null) {
            AppUtils.hideView(nextButton);
        }
    }

    /** Goes to the previous page (or back where the page came from when there is none). */
    public void onClick_previous(View v) {
        if (previousClass != null) {
            startPage(previousClass);
        }
        finish();
    }

    public void onClick_next(View v) {
        if (nextClass != null) {
            startPage(nextClass);
            finish();
        }
    }

    public void onClick_back(View v) {
        finish();
    }

    private void startPage(Class<?> pageClass) {
        Intent intent = new Intent(this, pageClass);
        // An existing home screen is brought back instead of stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(EXTRA_BACK_BUTTON_DISABLED, noPrevious);
        startActivity(intent);
    }
}
