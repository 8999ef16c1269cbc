/*
 * Runs a three-page tutorial. Each page change updates a row of indicator images and plays the
 * matching video. The page position is the shared index into parallel lists of indicators, raw
 * video ids and page texts. The done button appears only on the last page. Pressing it closes the
 * tutorial when the caller passed fromActivity 1003; otherwise it shows a reminder dialog that
 * leads on to MainActivity.
 */
package gcg.testproject.activity.settings;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.VideoView;

import butterknife.Bind;
import butterknife.ButterKnife;

import gcg.testproject.R;
import gcg.testproject.activity.MainActivity;
import gcg.testproject.adapter.HowMiraWorkPagerAdapter;
import gcg.testproject.base.BaseActivity;
import gcg.testproject.utils.BluetoothUtil;
import gcg.testproject.utils.SystemDialogUtils;

import java.util.ArrayList;
import java.util.List;

public class HowMiraWorkActivity extends BaseActivity implements View.OnClickListener {
    @Bind(R.id.vp_view_pager)
    ViewPager vpViewPager;
    @Bind(R.id.btn_done)
    Button btnDone;
    @Bind(R.id.vv_turtorial)
    VideoView vvTurtorial;
    @Bind(R.id.iv_page1)
    ImageView ivPage1;
    @Bind(R.id.iv_page2)
    ImageView ivPage2;
    @Bind(R.id.iv_page3)
    ImageView ivPage3;

    HowMiraWorkPagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_how_mira_works);
        ButterKnife.bind(this);

        // INVISIBLE hides the button but keeps its layout space until the last page is reached.
        btnDone.setVisibility(View.INVISIBLE);
        btnDone.setOnClickListener(this);

        // indicatorList, videoIdList and pagerContent must keep the same length and order as the
        // pages, because onPageSelected indexes the first two by page position.
        final List<ImageView> indicatorList = new ArrayList<ImageView>();
        indicatorList.add(ivPage1);
        indicatorList.add(ivPage2);
        indicatorList.add(ivPage3);

        final List<Integer> videoIdList = new ArrayList<Integer>();
        videoIdList.add(R.raw.turtorial_part1);
        videoIdList.add(R.raw.turtorial_part2);
        videoIdList.add(R.raw.turtorial_part3);

        ArrayList<String> pagerContent = new ArrayList<>();
        pagerContent.add(getString(R.string.turtorial_txt1));
        pagerContent.add(getString(R.string.turtorial_txt2));
        pagerContent.add(getString(R.string.turtorial_txt3));

        pagerAdapter = new HowMiraWorkPagerAdapter(this, pagerContent);
        vpViewPager.setAdapter(pagerAdapter);
        // onPageSelected is not called for the starting page, so the first indicator, and further
        // down the first video, are set up here by hand.
        ivPage1.setSelected(true);


        vpViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                for (ImageView indicator : indicatorList) {
                    indicator.setSelected(false);
                }
                indicatorList.get(position).setSelected(true);

                //Setting the videos
                String uri = "android.resource://" + getPackageName() + "/" + videoIdList.get(position);
                vvTurtorial.setVideoURI(Uri.parse(uri));
                vvTurtorial.start();

                // With three pages, only position 2 shows the button, and swiping back hides it
                // again.
                if(position == indicatorList.size()-1){
                    btnDone.setVisibility(View.VISIBLE);
                }else{
                    btnDone.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        //Setting the initial video
        String uri = "android.resource://" + getPackageName() + "/" + R.raw.turtorial_part1;
        vvTurtorial.setVideoURI(Uri.parse(uri));
        vvTurtorial.start();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_done) {
            doneAction();
        }
    }

    /**
     * A fromActivity extra of 1003 means the caller only wants the tutorial, so the screen just
     * closes. Any other value, including the default 0, goes on to the reminder.
     */
    private void doneAction() {
        int fromActivity = getIntent().getIntExtra("fromActivity", 0);
        if (fromActivity == 1003) {
            finish();
        } else {
            showTestReminder();
        }
    }

    /**
     * Only confirm acts. It opens MainActivity with CLEAR_TOP and the connected state extra, then
     * closes this screen. cancle is empty, so choosing it leaves the user on the last tutorial
     * page.
     */
    private void showTestReminder() {
        SystemDialogUtils systemDialogUtils = new SystemDialogUtils();
        systemDialogUtils.showMissingPermissionDialog(HowMiraWorkActivity.this, getString(R.string.reminder), getString(R.string.drink), getString(R.string.ok), null, new SystemDialogUtils.AfterClick() {
            @Override
            public void confirm() {
                Intent intent = new Intent(HowMiraWorkActivity.this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("miraConnectState", BluetoothUtil.MIRA_CONNECT_STATE_CONNECTED);
                startActivity(intent);
                finish();
            }

            @Override
            public void cancle() {

            }
        });
    }

    /**
     * Only delegates to the base class.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
