/*
 * Shows the category tab: a list of first-level types loaded through TabClassPresenter, and a
 * child container that holds one TypeClassFragment for the selected type. onViewCreated creates
 * the presenter, registers a connectivity receiver, wires the retry button and the list, then
 * requests the types. onDestroyView unregisters the receiver, detaches the presenter and unbinds
 * the views. The multi-state view changes state as the presenter reports progress, an empty or
 * failed load, or loaded types. The adapter highlights one selected row, and a tap swaps the child
 * fragment to that row's type.
 */
package com.zaltetro.ycx.ui.tabclass;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jaltatia.mobile.leviathan.activity.BaseFragment;
import com.zaltetro.ycx.R;
import com.zaltetro.ycx.entity.classtype.FirstTypeEntity;
import com.zaltetro.ycx.ui.tabclass.typeclass.TypeClassFragment;
import com.zaltetro.ycx.widget.MultiStateView;

import java.util.ArrayList;
import java.util.List;

public class TabClassFragment extends BaseFragment implements TabClassContract.View {

    private TabClassContract.Presenter mPresenter;
    @Bind(R.id.listView)
    ListView listView;
    @Bind(R.id.multiStateView)
    MultiStateView multiStateView;

    private Adapter mAdapter;

    /**
     * Looked up inside the multi-state view in onViewCreated, not bound by Butter Knife; they are
     * null before that.
     */
    TextView tvErrorText;
    Button btnError;

    public static TabClassFragment newInstance() {
        return new TabClassFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab_class, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Made with each view, since onDestroyView detaches the last one. The presenter's
        // constructor calls setPresenter, which is what sets mPresenter.
        new TabClassPresenter(this);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered here and unregistered in onDestroyView, so each view lifetime holds one
        // registration.
        getActivity().registerReceiver(myNetReceiver, intentFilter);

        tvErrorText = (TextView) multiStateView.findViewById(R.id.tv_text_error);
        btnError = (Button) multiStateView.findViewById(R.id.btn_error);
        btnError.setText("重试");
        btnError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.getFirstTypeList();
            }
        });

        // The empty footer is added before setAdapter, which older Android versions require for
        // list footers.
        View footerView = new View(getActivity());
        listView.addFooterView(footerView);
        mAdapter = new Adapter(this);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FirstTypeEntity t = mAdapter.getItem(position);
                showTypeList(t.getFirstTypeId());
                mAdapter.setSelectPosition(position);
            }
        });
        // Loads once per view creation. The retry button and the network receiver send the same
        // request again.
        mPresenter.getFirstTypeList();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        getActivity().unregisterReceiver(myNetReceiver);

        // The presenter drops its view before unbinding, so a late reply no longer reaches the
        // unbound views.
        mPresenter.onDestroy();
        ButterKnife.unbind(this);
    }

    @Override
    public void setPresenter(TabClassContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public String getPageUmengFlag() {
        return null;
    }

    @Override
    public void showProgress() {
        // The presenter calls this at the start of every load, including retries and reloads from
        // the receiver.
        multiStateView.setViewState(3);
    }

    @Override
    public void hideProgress() {
    }

    @Override
    public void getFirstTypeListSucceed(List<FirstTypeEntity> firstTypeEntityList) {
        // A null or empty list sets state 2. Otherwise the state becomes 0, the list is filled and
        // the first type is shown, which matches the adapter's starting selection of row 0.
        if (firstTypeEntityList == null || firstTypeEntityList.isEmpty()) {
            multiStateView.setViewState(2);
        } else {
            multiStateView.setViewState(0);
            mAdapter.addAll(firstTypeEntityList);
            showTypeList(firstTypeEntityList.get(0).getFirstTypeId());
        }
    }

    @Override
    public void getFirstTypeFailure(int errorCode, String errorMessage) {
        multiStateView.setViewState(1);
        // The network error's message goes into the error text, and the retry button can start
        // another load.
        tvErrorText.setText(errorMessage);
    }

    @Override
    public void showTypeList(String firstTypeId) {
        // A fragment already registered under this type id is reused. A switch is not put on the
        // back stack, so back leaves the screen rather than going to the type shown before.
        TypeClassFragment fragment = (TypeClassFragment) getFragmentManager().findFragmentByTag(firstTypeId);
        getFragmentManager().beginTransaction()
                .replace(R.id.fragment_child_container, fragment == null ?
                        TypeClassFragment.newInstance(firstTypeId) : fragment, firstTypeId)
                .commit();
    }

    private BroadcastReceiver myNetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only connectivity broadcasts act. With no active network, or one that is
            // unavailable, nothing happens until a later change.
            if (TextUtils.isEmpty(action)) return;
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                ConnectivityManager cm = (ConnectivityManager) getActivity()
                        .getSystemService(Context.CONNECTIVITY_SERVICE);

                NetworkInfo activeNetwork = cm.getActiveNetworkInfo(); // 获取网络连接信息

                if (activeNetwork == null || !activeNetwork.isAvailable()) {
                } else {
                    // reload only when the content is not already shown
                    if (multiStateView.getViewState() == 0)
                        return;

                    mPresenter.getFirstTypeList();
                }
            }
        }
    };

    /**
     * Holds the first-level types and the one selected row. selectPositon starts at 0, and addAll
     * does not reset it.
     */
    static class Adapter extends BaseAdapter {
        private List<FirstTypeEntity> mFirstTypeEntityList = new ArrayList<>();
        private Fragment mFragment;
        private int selectPositon = 0;

        public Adapter(Fragment fragment) {
            this.mFragment = fragment;
        }

        public void addAll(List<FirstTypeEntity> firstTypeEntityList) {
            // Replaces rather than appends, so a repeated load does not duplicate rows.
            mFirstTypeEntityList.clear();
            mFirstTypeEntityList.addAll(firstTypeEntityList);
            notifyDataSetChanged();
        }

        public void setSelectPosition(int position) {
            this.selectPositon = position;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mFirstTypeEntityList.size();
        }

        @Override
        public FirstTypeEntity getItem(int position) {
            return mFirstTypeEntityList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled: a new row stores a ViewHolder in its tag, and a reused row reads
            // it back.
            if (convertView == null) {
                convertView = mFragment.getActivity()
                        .getLayoutInflater()
                        .inflate(R.layout.layout_item_first_type, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            FirstTypeEntity t = getItem(position);

            holder.text1.setText(t.getFirstTypeName());

            // Every row is set both ways, since a recycled row may still carry the highlight from
            // its previous position.
            if (selectPositon == position) {
                holder.text1.setBackgroundColor(0xffffffff);
                holder.lable.setVisibility(View.VISIBLE);
            } else {
                holder.text1.setBackgroundResource(R.color.app_content_bg_color);
                holder.lable.setVisibility(View.INVISIBLE);
            }

            return convertView;
        }

        static class ViewHolder {
            @Bind(android.R.id.text1)
            TextView text1;
            @Bind(R.id.label)
            View lable;

            ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }
    }
}
