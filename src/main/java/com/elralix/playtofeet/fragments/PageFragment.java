/*
 * Shows one of four information pages, each a title, a number and an image, chosen by the page
 * number stored in the arguments by newInstance. Pages 1 to 4 fill the views; any other number, or
 * a missing one, leaves the layout as inflated.
 */
package com.elralix.playtofeet.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elralix.playtofeet.R;

public class PageFragment extends Fragment {
    /**
     * Argument key shared by newInstance and onCreateView.
     */
    private static final String PAGE_NUMBER = "page_number";

    public static PageFragment newInstance(int pageNumber) {
        PageFragment myFragment = new PageFragment();

        Bundle args = new Bundle();
        args.putInt(PAGE_NUMBER, pageNumber);
        myFragment.setArguments(args);

        return myFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_page, container, false);
        TextView title = view.findViewById(R.id.titleTv);
        TextView description = view.findViewById(R.id.descriptionTv);
        ImageView imageView = view.findViewById(R.id.imageView);

        // Defaults to -1 when the key is absent; getArguments() itself is non-null only for
        // instances made through newInstance.
        int page = getArguments().getInt(PAGE_NUMBER, -1);
        if (page != -1) {
            // For example, page 2 sets "Hydrate", "200" and the water bottle image; a value such
            // as 5 matches no case and changes nothing.
            switch (page) {
                case 1:
                    title.setText("Calories");
                    description.setText("100");
                    imageView.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ingredients));
                    break;
                case 2:
                    title.setText("Hydrate");
                    description.setText("200");
                    imageView.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.bottle_of_water));
                    break;
                case 3:
                    title.setText("Sleep");
                    description.setText("300");
                    imageView.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.sleeping_in_bed));
                    break;
                case 4:
                    title.setText("Breathing");
                    description.setText("400");
                    imageView.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.smelling_filled));
                    break;
            }
        }
        return view;
    }
}
