/*
 * One page of the first-run guide; the page index travels in the arguments bundle under "index".
 * onCreate reads it, so the fragment must be built through newInstance. onViewCreated sets the
 * image and button first, then the listener, and the listener depends on the button's visibility.
 * Only on the last page does the button mark first load as done, open the main screen and close
 * the host activity.
 */
package com.zaltetro.ycx;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.jaltatia.mobile.leviathan.activity.BaseFragment;
import com.jaltatia.mobile.leviathan.inject.annotation.InjectLayout;
import com.jaltatia.mobile.leviathan.inject.annotation.InjectView;
import com.jaltatia.mobile.leviathan.provider.EchoUserInfoManager;

@InjectLayout(id = R.layout.fragment_guide)
public class PSGuideFragment extends BaseFragment implements View.OnTouchListener {

    @InjectView(id = R.id.guide_imageview)
    private ImageView guideImageView;
    @InjectView(id = R.id.guide_go_app)
    private Button guideGoApp;


    private int currIndex;

    public static PSGuideFragment newInstance(int currIndex){
        PSGuideFragment pageFragment = new PSGuideFragment();
        Bundle args = new Bundle();
        args.putInt("index", currIndex);
        pageFragment.setArguments(args);
        return pageFragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs the bundle made by newInstance; a fragment built any other way has null arguments
        // here.
        currIndex = getArguments().getInt("index");
    }

    @Override
    public String getPageUmengFlag() {
        return null;
    }

    private void initViews(){
        // The button starts hidden on every page; only index 4 shows it.
        guideGoApp.setVisibility(View.GONE);
        switch (currIndex){
            case 0:
                guideImageView.setBackgroundResource(R.mipmap.gs_guide1);
                break;
            case 1:
                guideImageView.setBackgroundResource(R.mipmap.gs_guide2);
                break;
            case 3:
                guideImageView.setBackgroundResource(R.mipmap.gs_guide4);
                break;
            case 4:
                guideImageView.setBackgroundResource(R.mipmap.gs_guide5);
                guideGoApp.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void setListener(){
        // Attaches the click handler only when initViews made the button visible, which is why
        // initViews must run first.
        if(guideGoApp.getVisibility() == View.VISIBLE){
            guideGoApp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), PSMainActivity.class);
                    // Clears the first-load flag before leaving, so the next launch can skip the
                    // guide.
                    EchoUserInfoManager.getInstance().setIsFirstLoad(getContext(), false);
                    startActivity(intent);
                    getActivity().finish();
                }
            });
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves every touch event unconsumed.
        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        setListener();
    }
}
