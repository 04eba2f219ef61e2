/*
 * Lists the system rings from RingUtils as a single-choice list for the device selected in
 * DataCenter, and marks the ring whose position matches Define.getRing. Titles are added in ring
 * order, so the click listener can use a list position directly as an index into rings. Every tap
 * saves that ring's position for the device, with no confirm step.
 */
package com.sydevia.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.mobile.base.BaseFragment;
import com.mobile.main.DataCenter;
import com.ui.controls.XTitleBar;
import com.xm.csee.R;
import com.xm.device.idr.define.Define;
import com.xm.device.idr.utils.RingUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the ring of the current doorbell's calls; the choice is kept at once (Define.getRing reads
 * it). Back leaves through the host activity.
 */
public class IDRSelectRingFragment extends BaseFragment {

    @Override
    public View MyOnCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.idr_select_ring_fra, container, false);
        ((XTitleBar) root.findViewById(R.id.dev_set_title)).setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftclick() {
                getActivity().onBackPressed();
            }
        });
        // Read once here, so the fragment keeps saving for this device even if the current device
        // changes later.
        final String devId = DataCenter.Instance().strOptDevID;
        final List<RingUtils.Ring> rings = RingUtils.getSystemRings(getActivity());
        List<String> titles = new ArrayList<>();
        // Stays 0 when no ring matches the stored value, so the first ring is marked.
        int checked = 0;
        for (int i = 0; i < rings.size(); i++) {
            titles.add(rings.get(i).getTitle());
            if (rings.get(i).getPos() == Define.getRing(getActivity(), devId)) {
                checked = i;
            }
        }
        ListView list = (ListView) root.findViewById(R.id.ring_list);
        list.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_single_choice, titles));
        list.setItemChecked(checked, true);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Saves the ring's getPos value rather than the list position, because that value
                // is what the match above compares.
                Define.putRing(getActivity(), devId, rings.get(position).getPos());
            }
        });
        return root;
    }
}
