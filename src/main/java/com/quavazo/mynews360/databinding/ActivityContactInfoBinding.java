/*
 * Holds direct references to the views of the activity_contact_info layout so callers can reach
 * them without repeated lookups. Both inflate overloads build the view tree and hand its root to
 * bind. bind looks up seven views by id in a fixed order, casts the root to ConstraintLayout and
 * passes everything to the private constructor, which sets each final field once. If any lookup
 * fails, bind throws instead of returning a partial binding.
 */
package com.quavazo.mynews360.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quavazo.mynews360.R;

/**
 * A {@link ViewBinding} implementation for the {@code activity_contact_info} layout file.
 */
public final class ActivityContactInfoBinding implements ViewBinding {
    /**
     * Returned by getRoot; bind casts whatever root it receives to ConstraintLayout, so a root of
     * another type fails there with ClassCastException.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView contactAddress;

    @NonNull
    public final TextView contactEmail;

    @NonNull
    public final TextView contactPhone;

    @NonNull
    public final TextView contactWeb;

    @NonNull
    public final TextView contactWiki;

    @NonNull
    public final ImageView publisherLogoView;

    @NonNull
    public final TextView publisherName;

    private ActivityContactInfoBinding(@NonNull ConstraintLayout rootView,
            @NonNull TextView contactAddress, @NonNull TextView contactEmail,
            @NonNull TextView contactPhone, @NonNull TextView contactWeb,
            @NonNull TextView contactWiki, @NonNull ImageView publisherLogoView,
            @NonNull TextView publisherName) {
        this.rootView = rootView;
        this.contactAddress = contactAddress;
        this.contactEmail = contactEmail;
        this.contactPhone = contactPhone;
        this.contactWeb = contactWeb;
        this.contactWiki = contactWiki;
        this.publisherLogoView = publisherLogoView;
        this.publisherName = publisherName;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityContactInfoBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root gets no layout params from a parent and is returned unattached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityContactInfoBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false even when attachToParent is true, so the inflater only uses
        // parent to build layout params and the addView below does the attaching. A null parent
        // with attachToParent true makes addView throw NullPointerException.
        View root = inflater.inflate(R.layout.activity_contact_info, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityContactInfoBinding bind(@NonNull View rootView) {
        int id;
        // Each failed lookup breaks out of this labeled block while id still holds the id being
        // sought. findChildViewById searches below the root, not the root itself. Only the first
        // missing view is reported: if contactEmail is absent, the remaining five are never
        // searched and the message names contactEmail.
        missingId: {
            id = R.id.contactAddress;
            TextView contactAddress = ViewBindings.findChildViewById(rootView, id);
            if (contactAddress == null) {
                break missingId;
            }

            id = R.id.contactEmail;
            TextView contactEmail = ViewBindings.findChildViewById(rootView, id);
            if (contactEmail == null) {
                break missingId;
            }

            id = R.id.contactPhone;
            TextView contactPhone = ViewBindings.findChildViewById(rootView, id);
            if (contactPhone == null) {
                break missingId;
            }

            id = R.id.contactWeb;
            TextView contactWeb = ViewBindings.findChildViewById(rootView, id);
            if (contactWeb == null) {
                break missingId;
            }

            id = R.id.contactWiki;
            TextView contactWiki = ViewBindings.findChildViewById(rootView, id);
            if (contactWiki == null) {
                break missingId;
            }

            id = R.id.publisherLogoView;
            ImageView publisherLogoView = ViewBindings.findChildViewById(rootView, id);
            if (publisherLogoView == null) {
                break missingId;
            }

            id = R.id.publisherName;
            TextView publisherName = ViewBindings.findChildViewById(rootView, id);
            if (publisherName == null) {
                break missingId;
            }

            return new ActivityContactInfoBinding((ConstraintLayout) rootView, contactAddress,
                    contactEmail, contactPhone, contactWeb, contactWiki, publisherLogoView,
                    publisherName);
        }
        // Reached only through a break; getResourceName turns the last id tried into its
        // package:type/name string for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
