/*
 * Bottom share panel of the result screen: a horizontal list of share targets from
 * ShareChooserAdapter, whose clicks go to the host ResultActivity. The adapter is created in
 * onCreateView and unregistered in onDestroyView, and scrollToTarget uses it to drop an item and
 * bring a chosen component into view.
 */
package com.norvenia.stickers_collage;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norvenia.photo_collada.R;
import com.norvenia.stickers.picker.BaseFragment;
import com.norvenia.stickers_collage.share.ShareChooserAdapter;

public class SharePanelFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private ShareChooserAdapter adapter;

    final void scrollToTarget(String packageName, String activityName, int actionResult) {
        // Both names must be non-null or nothing happens; actionResult goes to removeItem, then
        // the list scrolls to the matching component unless indexOfComponent gives -1.
        if (packageName != null && activityName != null) {
            try {
                adapter.removeItem(actionResult);
                int index = adapter.indexOfComponent(packageName, activityName);
                if (index != -1) {
                    recyclerView.smoothScrollToPosition(index);
                }
            } catch (Throwable t) {
                // Any throwable, including the NullPointerException from a call before
                // onCreateView, is printed and ignored.
                t.printStackTrace();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        recyclerView = (RecyclerView) inflater.inflate(R.layout.result_panel_share, container, false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        adapter = new ShareChooserAdapter(getActivity());
        // The cast requires the host activity to be a ResultActivity.
        adapter.setListener((ResultActivity) getActivity());
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        adapter.unregister();
    }
}
