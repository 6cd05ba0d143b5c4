/*
 * Base fragment whose redraw() runs the subclass hook redrawContent() and only logs any exception
 * it throws. The hook does nothing by default.
 */
package app.bookmark.ui;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import common.LicenseAware;
import logging.Logger;

public abstract class BaseFragment extends Fragment implements LicenseAware, ImportCallback {

    public final void redraw() {
        try {
            redrawContent();
        } catch (Exception e) {
            Logger.logException(e, "redraw(..)");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    protected void redrawContent() {

    }

}
