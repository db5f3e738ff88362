// A small stand-in for MultiImageSelector (me.nereo.multi_image_selector), written for this
// project; not the library's code. start() opens MultiImageSelectorActivity, which answers with
// the chosen files' absolute paths under EXTRA_RESULT.
package me.nereo.multi_image_selector;

import android.content.Intent;
import android.support.v4.app.Fragment;

import java.util.ArrayList;

public class MultiImageSelector {

    public static final String EXTRA_RESULT = "select_result";

    private int count = 9;
    private ArrayList<String> origin;

    private MultiImageSelector() {
    }

    public static MultiImageSelector create() {
        return new MultiImageSelector();
    }

    /** This picker only lists files and has no camera entry, so the setting is not used. */
    public MultiImageSelector showCamera(boolean show) {
        return this;
    }

    /** The most images that can be chosen. */
    public MultiImageSelector count(int count) {
        this.count = count;
        return this;
    }

    /** Paths shown as already chosen. */
    public MultiImageSelector origin(ArrayList<String> images) {
        this.origin = images;
        return this;
    }

    /** The answer comes to the fragment's onActivityResult under requestCode. */
    public void start(Fragment fragment, int requestCode) {
        Intent intent = new Intent(fragment.getContext(), MultiImageSelectorActivity.class);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, count);
        intent.putStringArrayListExtra(MultiImageSelectorActivity.EXTRA_DEFAULT_SELECTED_LIST, origin);
        fragment.startActivityForResult(intent, requestCode);
    }
}
