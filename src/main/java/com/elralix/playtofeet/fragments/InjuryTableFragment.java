/*
 * Shows a two-step injury picker in one list: five pain levels first, then, after one is tapped,
 * three injury report descriptors. The host activity must be an InjuryReportActivity, because
 * every tap is cast and forwarded to it: the pain step passes the zero-based row, and the
 * descriptor step passes the row plus one. isSelectingPain decides which step a tap belongs to.
 * The area id and menu item live in the arguments set by newInstance and are read back from there.
 */
package com.elralix.playtofeet.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elralix.playtofeet.R;
import com.elralix.playtofeet.activities.InjuryReportActivity;
import com.elralix.playtofeet.models.InjuryReportDescriptor;
import com.elralix.playtofeet.models.ItemClickSupport;

import edu.misania.tachl.mobileCMS.models.MenuItem;
import edu.misania.tachl.mobileCMS.tools.common.IItem;

import java.util.ArrayList;
import java.util.List;

public class InjuryTableFragment extends Fragment{

    /**
     * Holds whichever adapter is showing; a tap in the pain step replaces it with the descriptor
     * adapter.
     */
    RecyclerView.Adapter recyclerAdapter;
    RecyclerView.LayoutManager recyclerLayoutManager;
    RecyclerView recyclerView;

    List<String> painLevels = new ArrayList<>();
    List<InjuryReportDescriptor> injuryReportDescriptors = new ArrayList<>();
    /**
     * True while the pain levels are shown; the first tap sets it to false, and nothing in this
     * class sets it back.
     */
    boolean isSelectingPain = true;

    private IItem itemListener;

    /**
     * The area id and menu item go in the arguments, so a fragment the system rebuilds keeps them.
     */
    public static InjuryTableFragment newInstance(int areaId, MenuItem item) {
        Bundle arguments = new Bundle();
        arguments.putInt("areaId", areaId);
        arguments.putSerializable("menuItem", item);
        InjuryTableFragment instance = new InjuryTableFragment();
        instance.setArguments(arguments);
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        /** Inflating the layout for this fragment **/
        return inflater.inflate(R.layout.fragment_injury_table, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // getView() is non-null here only because onCreateView returned the inflated layout.
        recyclerView = getView().findViewById(R.id.recyclerView);
        recyclerAdapter = new InjuryTableAdapter(painLevels);
        recyclerLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(recyclerLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(recyclerAdapter);

        // This replaces the list object, so the adapter built above still refers to the earlier,
        // empty list.
        painLevels = new ArrayList<String>() {{
            add("Pain Level 1");
            add("Pain Level 2");
            add("Pain Level 3");
            add("Pain Level 4");
            add("Pain Level 5");
        }};

        // Row p holds the descriptor built with p + 1, the same number the click handler sends to
        // onInjuryDescriptorClick.
        injuryReportDescriptors = new ArrayList<InjuryReportDescriptor>(){{
            add(new InjuryReportDescriptor(1));
            add(new InjuryReportDescriptor(2));
            add(new InjuryReportDescriptor(3));
        }};

        // A fresh adapter is needed so the list shows the five pain levels assigned just above.
        recyclerAdapter = new InjuryTableAdapter(painLevels);
        recyclerView.setAdapter(recyclerAdapter);
        recyclerAdapter.notifyDataSetChanged();

        ItemClickSupport.addTo(recyclerView).setOnItemClickListener(
                new ItemClickSupport.OnItemClickListener() {
                    @Override
                    public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                        // In the pain step, tapping row 2 ("Pain Level 3") sends 2 to the activity
                        // and then switches the list to descriptors.
                        if(isSelectingPain) {
                            ((InjuryReportActivity)getActivity()).onInjuryLevelClick(position);
                            isSelectingPain = false;
                            recyclerAdapter = new InjuryDescriptorTableAdapter(injuryReportDescriptors, (InjuryReportActivity)getActivity());
                            recyclerView.setAdapter(recyclerAdapter);
                            recyclerAdapter.notifyDataSetChanged();
                        }
                        else{
                            ((InjuryReportActivity)getActivity()).onInjuryDescriptorClick(position + 1);

                            InjuryReportDescriptor descriptor = injuryReportDescriptors.get(position);
                            // Each tap toggles the descriptor, so tapping the same row twice
                            // deselects it; only that row is redrawn.
                            descriptor.setSelected(!descriptor.isSelected());

                            recyclerAdapter.notifyItemChanged(position);
                        }


                    }
                }

        );
    }

    /**
     * Returns true only when the child fragment manager had an entry to pop, so the caller can
     * fall back to its own back handling on false.
     */
    public boolean onBackPressed() {
        return getChildFragmentManager().popBackStackImmediate();
    }

    /**
     * getArguments() is non-null only for instances made through newInstance.
     */
    public int getAreaId() {
        return getArguments().getInt("areaId");
    }

    public MenuItem getMenuItem() {
        return (MenuItem) getArguments().getSerializable("menuItem");
    }
}
