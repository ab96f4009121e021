/*
 * Builds a dialog for one item, passed through the fragment arguments so the fragment manager can
 * recreate the dialog after a configuration change; newInstance must be used rather than the bare
 * constructor.
 */
package edu.misania.tachl.mobileCMS.tools.content;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.text.Html;

import edu.misania.tachl.mobileCMS.models.Item;

/**
 * Shows an item's text and content in a dialog (NavigationHelper.startItemDialogFragment).
 */
public class ContentDialogFragment extends DialogFragment {

    public static ContentDialogFragment newInstance(Item item) {
        Bundle arguments = new Bundle();
        arguments.putSerializable("item", item);
        ContentDialogFragment fragment = new ContentDialogFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Item item = (Item) getArguments().getSerializable("item");
        // Html.fromHtml is given only non-null content; a null message leaves the dialog without a
        // message body.
        return new AlertDialog.Builder(getActivity())
                .setTitle(item.getItemText())
                .setMessage(item.getContent() == null ? null : Html.fromHtml(item.getContent()))
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
