/*
 * Shared dialog for naming a folder and choosing its icon colour, with Add and Edit subclasses
 * that decide how the result is stored. The base onCreate reads the names already taken, builds a
 * grid with one cell per FolderColor, and wires OK to onOkClicked. That method validates the name
 * and only then calls saveEntity, the hook each subclass overrides to insert or update through
 * BookmarkStore. Subclasses read their folder after super.onCreate, because the name field and
 * icon adapter exist only after it has run.
 */
package com.ralmenex.android.apps.my_bookmark.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.ralmenex.android.apps.my_bookmark.R;

import java.util.Arrays;
import java.util.Collection;

import app.bookmark.BookmarkStore;
import app.bookmark.Folder;
import app.bookmark.FolderColor;

public class ActivityFolderEditDialog extends BaseCompatActivity {
    public static final String TAG = BaseCompatActivity.getClassName(ActivityFolderEditDialog.class);
    protected BookmarkStore manager;
    protected EditText nameInput;
    protected GridView iconGrid;
    protected FolderIconAdapter iconAdapter;
    protected Collection<String> duplicateNames;

    /**
     * An empty name and a name already in duplicateNames both keep the dialog open with an error
     * on the field. The check is an exact, case-sensitive String match, so with Work taken, work
     * is accepted.
     */
    protected void onOkClicked(View okButton) {
        String inputName = this.nameInput.getText().toString();

        if (TextUtils.isEmpty(inputName)) {
            this.nameInput.requestFocus();
            this.nameInput.setError(getString(R.string.msg_name_empty));
        }
        else if (this.duplicateNames.contains(inputName)) {
            this.nameInput.requestFocus();
            this.nameInput.setError(getString(R.string.msg_duplicate_entity, inputName));
        }
        else {
            saveEntity();
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        super.setContentView(R.layout.mb__activity_dialog_edit_folder);
        super.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // The caller must pass this extra; Arrays.asList on a missing, null array throws
        // NullPointerException.
        String[] array = super.getIntent().getStringArrayExtra("duplicate_names");
        this.duplicateNames = Arrays.asList(array);

        this.manager = BookmarkStore.forContext(activity);

        this.nameInput = (EditText) super.findViewById(R.id.edit_name);

        // Blue is only the initial selection; Edit replaces it with the folder's stored colour.
        FolderColor type = FolderColor.Blue;
        iconAdapter = new FolderIconAdapter(activity, type);
        this.iconGrid = (GridView) findViewById(R.id.grid);
        this.iconGrid.setAdapter(iconAdapter);

        Button okButton = (Button) super.findViewById(R.id.button_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onOkClicked(view);
            }
        });


        Button cancelButton = (Button) super.findViewById(R.id.button_cancel);
        cancelButton.setOnClickListener(AppUtils.createAddClickListener(activity));
    }

    protected void saveEntity() {
    }

    /**
     * Keeps the chosen colour in selectedColor. All cells share one click listener, which learns
     * which colour was tapped from the view's tag.
     */
    private static class FolderIconAdapter extends ArrayAdapter<FolderColor> {
        final LayoutInflater inflater;
        FolderColor selectedColor;
        View.OnClickListener clickListener;

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final FolderColor item = super.getItem(position);

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.mb__component_folder_edit, null);
            }

            // The tag is set on every call because a recycled view may still carry the colour it
            // showed before.
            convertView.setTag(item);


            ImageView icon = (ImageView) convertView.findViewById(R.id.folder_icon);
            icon.setImageResource(item.iconClosed);
            convertView.setOnClickListener(clickListener);

            // Recycled cells need their border cleared explicitly, or an old selected look would
            // appear on another colour.
            if (item.equals(selectedColor)) {
                convertView.setBackgroundResource(R.drawable.layout_border);
            }
            else {
                convertView.setBackgroundDrawable(null);
            }

            return convertView;
        }

        private FolderIconAdapter(Activity activity, FolderColor defaultValue) {
            super(activity, R.layout.mb__component_folder_edit, FolderColor.values());
			this.clickListener = new View.OnClickListener() {

				@Override
				public void onClick(View view) {
                    FolderColor item = (FolderColor) view.getTag();

                    if (item != null) {
                        selectedColor = item;
                        // Redrawing the grid moves the border to the newly chosen cell.
                        notifyDataSetChanged();
                    }
				}
			};

            inflater = activity.getLayoutInflater();

            selectedColor = defaultValue;
        }
    }

    public static class Add extends ActivityFolderEditDialog {
        protected Folder parentFolder;

        @Override
        protected void saveEntity() {
            super.saveEntity();

            String inputName = this.nameInput.getText().toString();
            Folder inputFolder = new Folder(inputName);

            // Without a Folder extra the new folder gets no parent set.
            if (this.parentFolder != null) {
                inputFolder.setParent(this.parentFolder);
            }

            inputFolder.setIconType(this.iconAdapter.selectedColor);
            manager.insertFolder(inputFolder);

            AppUtils.showFormattedToast(activity, R.string.msg_entity_added, inputName);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            super.setTitle(R.string.add_folder);
            this.parentFolder = (Folder) super.getIntent().getSerializableExtra("Folder");
        }
    }

    public static class Edit extends ActivityFolderEditDialog {
        protected Folder folder;

        @Override
        protected void saveEntity() {
            super.saveEntity();

            this.folder.setName(this.nameInput.getText().toString());
            this.folder.setIconType(iconAdapter.selectedColor);
            manager.updateFolder(this.folder);

            AppUtils.showFormattedToast(activity, R.string.msg_entity_updated, this.folder.getName());
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            super.setTitle(R.string.edit_category);
            this.folder = (Folder) super.getIntent().getSerializableExtra("Folder");
            // This runs after super.onCreate has created nameInput and iconAdapter. The refresh
            // makes the grid show the stored colour instead of Blue.
            this.nameInput.setText(this.folder.getName());
            this.iconAdapter.selectedColor = this.folder.getIconType();
            iconAdapter.notifyDataSetChanged();
        }
    }
}
