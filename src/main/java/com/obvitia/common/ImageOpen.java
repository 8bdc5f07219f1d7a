package com.obvitia.common;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * Shows one image large in a dialog. A tap on it closes the dialog.
 */
public class ImageOpen {

    Activity activity;

    public ImageOpen(Activity activity) {
        this.activity = activity;
    }

    // The small view's picture shows until the large one is loaded
    public void showDiag(ImageView imageView, String url) {
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        ImageView image = new ImageView(activity);
        image.setImageDrawable(imageView.getDrawable());
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(image);
        Picasso.with(activity).load(url).noPlaceholder().into(image);
        dialog.show();
    }
}
