/*
 * Lets the caller decide what a cell looks like; the list adapter only asks for a new view, the
 * ImageView inside it, and for it to be filled.
 */
package com.ui.controls.XImages;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

/**
 * Supplies the cell views of an XImagesListAdapter: makes one, finds its image and fills it for a
 * file's user object.
 */
public interface IImagesAdapter {
    View NewView(Context context);

    ImageView GetImageView(View v);

    void OnShow(View v, Object obj);
}
