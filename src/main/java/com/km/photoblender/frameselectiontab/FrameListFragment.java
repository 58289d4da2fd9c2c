package com.km.photoblender.frameselectiontab;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.km.photoblender.R;

public class FrameListFragment extends Fragment {

    private AutofitRecyclerView recyclerView;
    /**
     * Set by setupTabs before the fragment is shown, and kept in the arguments so that a fragment
     * restored by the framework shows the same row. It picks the row of
     * FrameBackgrounds.allBackgrounds to display.
     */
    private int frameIndex;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        recyclerView = (AutofitRecyclerView) inflater.inflate(R.layout.list_fragment, container, false);
        frameIndex = getArguments().getInt("frameIndex");
        return recyclerView;
    }

    public void setFrameIndex(int index){
        this.frameIndex=index;
        Bundle arguments = new Bundle();
        arguments.putInt("frameIndex", index);
        setArguments(arguments);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Replaces the two-span manager that AutofitRecyclerView created in its own init.
        recyclerView.setLayoutManager(new GridLayoutManager(recyclerView.getContext(),2));
        // The context must implement FrameSelectListener, because FrameAdapter casts it on every
        // click.
        recyclerView.setAdapter(new FrameAdapter(getActivity(),frameIndex));
    }
}
