/*
 * RecyclerView holder whose whole item view is the TextView, so the row and its label are one
 * view. bind must run before a tap, because onClick reads the Tag that bind stored.
 */
package com.dalrerio.browser.other.favorite.ui;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dalrerio.browser.other.favorite.Tag;

/**
 * One favorite row: shows its title; a tap opens its url and dismisses the overlay.
 */
class UrlTagHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private final UrlTagFragment fragment;
    private final TextView textView;
    /**
     * Replaced on every bind, since a recycled holder shows a different favorite each time.
     */
    private Tag tag;

    UrlTagHolder(UrlTagFragment fragment, TextView textView) {
        super(textView);
        this.fragment = fragment;
        this.textView = textView;
        // One listener for the holder's lifetime; it always uses whichever tag was bound last.
        textView.setOnClickListener(this);
    }

    void bind(Tag tag) {
        this.tag = tag;
        textView.setText(tag.getTitle());
    }

    @Override
    public void onClick(View v) {
        // ACTION_VIEW with the parsed url lets the system choose the app that opens it.
        fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(tag.getUrl())));
        // Dismissing comes after the launch request.
        fragment.animateAndDismiss();
    }
}
