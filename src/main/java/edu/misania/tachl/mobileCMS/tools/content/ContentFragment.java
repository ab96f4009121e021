/*
 * Inflates the content layout and fills its two text views from the item argument that newInstance
 * sets; ItemFragment.getItem reads that same "item" key.
 */
package edu.misania.tachl.mobileCMS.tools.content;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elralix.playtofeet.R;

import edu.misania.tachl.mobileCMS.models.Item;
import edu.misania.tachl.mobileCMS.tools.common.ItemFragment;

/**
 * Shows a content item: its text as the title and its content below.
 */
public class ContentFragment extends ItemFragment {

    /**
     * Arguments, unlike constructor parameters, survive the system recreating the fragment.
     */
    public static ContentFragment newInstance(Item item) {
        Bundle arguments = new Bundle();
        arguments.putSerializable("item", item);
        ContentFragment fragment = new ContentFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cms_fragment_content, container, false);
        Item item = getItem();
        // Without an item argument the layout is returned with its texts unset; content is
        // rendered as HTML and skipped when null.
        if (item != null) {
            ((TextView) view.findViewById(R.id.cms_item_text)).setText(item.getItemText());
            ((TextView) view.findViewById(R.id.cms_content)).setText(item.getContent() == null ? null : Html.fromHtml(item.getContent()));
        }
        return view;
    }
}
