/*
 * Drives the home screen for a single day's cycle record: hormone test, temperature, cervical
 * mucus, cervical tracking, sex and notes rows, plus a cycle-status line and a coverflow pager for
 * moving between dates. The record on screen lives in currentListBean, which onCreateView loads
 * first, reloadHomeDataByDate replaces and the editors read and write. Tapping a row goes through
 * onClick to an open* method that builds its bottom sheet on first use and restores the selection
 * from the record. Dismissing an editing sheet copies the choices back into currentListBean,
 * refreshes the row and posts the record through historyUpdate, while setUIData redraws all rows
 * and the status line from currentListBean.
 */
package gcg.testproject.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.SPUtils;
import com.google.gson.Gson;

import gcg.testproject.HTTPServerRequest.UserApi;
import gcg.testproject.HTTPServerRequest.bean.HistoryListResponseBean;
import gcg.testproject.HTTPServerRequest.bean.HistoryUpdateRequestBean;
import gcg.testproject.HTTPServerRequest.bean.SimpleResponseBean;
import gcg.testproject.R;
import gcg.testproject.activity.MainActivity;
import gcg.testproject.activity.calendar.CalendarEditPeriodActivity;
import gcg.testproject.activity.component.ItemCalendar;
import gcg.testproject.activity.home.TestDataActivity;
import gcg.testproject.activity.settings.PurchaseActivity;
import gcg.testproject.adapter.EggCoverflowFragmentAdapter;
import gcg.testproject.base.BaseFragment;
import gcg.testproject.common.Constants;
import gcg.testproject.common.MiraCache;
import gcg.testproject.utils.LogUtils;
import gcg.testproject.utils.SPTestDataUtil;
import gcg.testproject.utils.StringUtils;
import gcg.testproject.utils.SystemDialogUtils;
import gcg.testproject.utils.ToastUtils;

import java.util.Date;
import java.util.List;
import java.util.Locale;

import me.crosswall.lib.coverflow.CoverFlow;
import me.crosswall.lib.coverflow.core.PageItemClickListener;
import me.crosswall.lib.coverflow.core.PagerContainer;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class HomeFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Root of the inflated fragment_home layout; initDataUI, setUIData and openOvulationTest look
     * rows up through it, and historyUpdate's callbacks take their Context from it for toasts.
     */
    private View view;
    /**
     * Each sheet is null until its open* method first runs, then built once and reused for every
     * later open, so its dismiss listener and button fields stay wired to the same views for the
     * life of the fragment.
     */
    private BottomSheetDialog temperatureBS, cervicalMucusBS, cervicalTrackingBS, ovulationTestBS, sexBS, notesBS;
    private View temperatureView, cervicalMucusView, cervicalTrackingView, ovulationTestView, sexView, notesView;
    /**
     * These buttons are looked up only when their sheet is first built, so the reset* and
     * set*ViewState methods that touch them may run only after the matching open* method has
     * created the sheet.
     */
    private Button mucusNone, mucusLight, mucusMedium, mucusHeavy, mucusWatery, mucusCreamy, mucusSticky, mucusEggwhite, sexNone, sexProtected, sexUnprotected;
    private Button trackingPositionLow, trackingPositionMedium, trackingPositionHigh, trackingFirmnessSoft, trackingFirmnessMedium, trackingFirmnessFirm, trackingOpennessOpen, trackingOpennessMedium, trackingOpennessClosed;
    private View.OnClickListener mucusOnclickListener;
    private View.OnClickListener trackingOnclickListener;
    private View.OnClickListener sexOnclickListener;
    private EditText etTemperature;
    private TextView tvTemperatureResult;

    private ListView lvResultList;
    /**
     * Record for the day on screen. It is replaced wholesale by reloadHomeDataByDate and edited in
     * place by the sheets' dismiss listeners, which read this field at dismiss time.
     */
    HistoryListResponseBean.PageBean.ListBean currentListBean;
    /**
     * Id of the row whose sheet was last opened through onClick; showExplainPopup switches on it
     * to pick which sheet to dismiss and which explanation to show. The sex and notes cases leave
     * it unchanged, so it keeps the previous row's id.
     */
    private int currentBS;

    private PagerContainer pagerContainer;

    private CoverFlow coverFlow;

    private ViewPager viewPager;

    /**
     * Supplies the coverflow pages and holds the date the scroll listener reads through
     * getCurrentItemTimeString.
     */
    EggCoverflowFragmentAdapter pagerAdapter;

    /**
     * Filled by HomeFragment$$ViewBinder when ButterKnife.bind runs in onCreateView and set back
     * to null by it on unbind in onDestroyView.
     */
    @Bind(R.id.btn_today)
    Button btnToday;
    @Bind(R.id.tv_period_state)
    TextView tvPeriodState;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_home, container, false);
        // Binding must come before btnToday is used on the next line; until bind runs both @Bind
        // fields are null.
        ButterKnife.bind(this, view);
        btnToday.setOnClickListener(this);
        // The first record is requested with a null date; setUIData(null), reached through
        // initDataUI, likewise falls back to today's date for the status line.
        currentListBean = MiraCache.getHistoryDataByDate(null);
        // initDataUI ends in setUIData, which reads currentListBean and returns early if it is
        // null, so the assignment above must come first.
        initDataUI();
        pagerContainer = (PagerContainer) view.findViewById(R.id.pager_container);
        pagerContainer.setOverlapEnabled(true); //开启重叠
        viewPager = pagerContainer.getViewPager();
        pagerAdapter = new EggCoverflowFragmentAdapter(getContext());
        // An offscreen limit equal to the page count keeps every page's view alive, so pages are
        // not rebuilt as the coverflow slides.
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setClipChildren(true);
        // Neighbouring pages are scaled by the 0.24 factor and spaced by the overlap_pager_margin
        // dimension with no extra space, while the container above lets them overlap.
        coverFlow = new CoverFlow.Builder()
                .with(viewPager)
                .scale(0.24f)
                .pagerMargin(getResources().getDimensionPixelSize(R.dimen.overlap_pager_margin))
                .spaceSize(0f)
                .build();

        // Posted so the jump runs after the pager has been attached and laid out; it moves to
        // index 10 without animation, the same index the scroll listener snaps back to.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                viewPager.setCurrentItem(10, false);
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            // Only the idle state is handled, so a reload happens once per finished swipe rather
            // than on every scroll frame.
            @Override
            public void onPageScrollStateChanged(int state) {
                // The adapter reloads around the page the user stopped at, the pager is snapped
                // back to index 10 without animation, and the home rows are reloaded for the
                // adapter's current date, so each swipe ends back on index 10.
                // getCurrentItemTimeString is read only after reloadByCurrentItem has run.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    LogUtils.d("current item: " + viewPager.getCurrentItem());
                    pagerAdapter.reloadByCurrentItem(viewPager.getCurrentItem());
                    viewPager.setCurrentItem(10, false);
                    reloadHomeDataByDate(pagerAdapter.getCurrentItemTimeString());
                }
            }
        });

        // Tapping a page only shows its position as a long toast; it does not change the selected
        // date.
        pagerContainer.setPageItemClickListener(new PageItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                ToastUtils.showLong(HomeFragment.this.getContext(), position + "");

            }
        });

        return view;
    }

    /**
     * Replaces the current record with the cache entry for dateString and redraws the rows,
     * passing the record's createTime so the status line is computed for that date, then asks the
     * adapter to reload for the same date. Called from the pager's idle callback and the today
     * button.
     */
    public void reloadHomeDataByDate(String dateString) {
        currentListBean = MiraCache.getHistoryDataByDate(dateString);
        setUIData(currentListBean.getCreateTime());
        pagerAdapter.reloadByDateString(dateString);
    }

    /**
     * One listener serves the home rows and also the title_bar_right and btn_buy_mira views inside
     * the sheets, which are registered with this fragment. Editing rows pass through
     * checkContentEditale first, so a record dated after today opens nothing and only shows a
     * toast.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // currentBS is set before the check so that a later title_bar_right tap inside this
            // sheet reaches the matching explanation.
            case R.id.ovulation_test:
                currentBS = R.id.ovulation_test;
                if (!checkContentEditale()) return;
                openOvulationTest();
                break;
            case R.id.temperature:
                currentBS = R.id.temperature;
                if (!checkContentEditale()) return;
                openTemperature();
                break;
            case R.id.cervical_mucus:
                currentBS = R.id.cervical_mucus;
                if (!checkContentEditale()) return;
                openCervicalMucus();
                break;
            case R.id.cervical_tracking:
                currentBS = R.id.cervical_tracking;
                if (!checkContentEditale()) return;
                openCervicalTracking();
                break;
            case R.id.sex:
                if (!checkContentEditale()) return;
                openSexView();
                break;
            case R.id.notes:
                if (!checkContentEditale()) return;
                openNotes();
                break;
            // The overlap pager id routes to the hormone explanation by forcing currentBS to the
            // hormone row before showExplainPopup.
            case R.id.overlap_pager:
                currentBS = R.id.ovulation_test;
                showExplainPopup();
                break;
            case R.id.title_bar_right:
                showExplainPopup();
                break;
            case R.id.btn_buy_mira:
                Intent i = new Intent(getContext(), PurchaseActivity.class);
                startActivity(i);
                break;
            // The period editor is started through the hosting Activity with request code 1001, so
            // its result goes to that Activity's onActivityResult, not to this fragment's.
            case R.id.period:
                if (!checkContentEditale()) return;
                Intent intent = new Intent(getContext(), CalendarEditPeriodActivity.class);
                ((Activity) getContext()).startActivityForResult(intent, 1001);
                break;
            case R.id.test_data:
                if (!checkContentEditale()) return;
                openTestData();
                break;
            // Reloads rows and pager for today's date formatted with Constants.sdf.
            case R.id.btn_today:
                reloadHomeDataByDate(Constants.sdf.format(new Date()));
                break;
            default:
                break;
        }
    }

    /**
     * Shows the spview_fullscreen_tip layout inside an AlertDialog with no title or buttons.
     */
    private void openSPTipView() {
        AlertDialog.Builder tipDailog = new AlertDialog.Builder(getContext());
        View tipView = LayoutInflater.from(getContext()).inflate(R.layout.spview_fullscreen_tip, null);
        tipDailog.setView(tipView);
        tipDailog.create();
        tipDailog.show();
    }

    /**
     * Dispatches on currentBS; any other id, including the initial 0, does nothing.
     */
    private void showExplainPopup() {
        switch (currentBS) {
            case R.id.ovulation_test:
                showOvulationTestExplainPopup();
                break;
            case R.id.temperature:
                showTemperatureExplainPopup();
                break;
            case R.id.cervical_mucus:
                showCervicalMucusExplainPopup();
                break;
            case R.id.cervical_tracking:
                showCervicalTrackingExplainPopup();
                break;
        }
    }

    /**
     * The sheet is closed before MainActivity shows its popup. The cast assumes the host activity
     * is MainActivity and throws ClassCastException otherwise.
     */
    private void showOvulationTestExplainPopup() {
        ovulationTestBS.dismiss();
        ((MainActivity) getActivity()).showOvulationPopupWindow("激素测试", "\n\n促黄体生成素（LH）是与排卵密切相关的激素。促黄体生成素达到峰值提示将在24小时内排卵。");
    }

    /**
     * Dismissing the temperature sheet runs its dismiss listener, which validates and saves the
     * entered value; the popup is posted 500 ms later on the main looper, so it appears after the
     * sheet has begun closing.
     */
    private void showTemperatureExplainPopup() {
        temperatureBS.dismiss();
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                ((MainActivity) getActivity()).showOvulationPopupWindow("体温", getActivity().getString(R.string.temperature_content));
            }
        }, 500);
    }

    /**
     * Dismissing also runs the mucus sheet's listener, so the current selections are saved before
     * the explanation appears.
     */
    private void showCervicalMucusExplainPopup() {
        cervicalMucusBS.dismiss();
        ((MainActivity) getActivity()).showOvulationPopupWindow("白带", getString(R.string.cervical_mucus_content));
    }

    /**
     * Dismissing runs the tracking sheet's listener: a complete or empty selection is saved, while
     * a partial one opens the input tip dialog alongside this explanation.
     */
    private void showCervicalTrackingExplainPopup() {
        cervicalTrackingBS.dismiss();
        ((MainActivity) getActivity()).showOvulationPopupWindow("宫颈状态", getString(R.string.cervical_tracking_content));
    }

    /**
     * Editing is refused only for a record dated after today. The first ten characters of
     * createTime are compared as text with today's date from Constants.sdf, which gives calendar
     * order only when both strings share one fixed-width layout with the largest unit first; a
     * createTime shorter than ten characters makes substring throw.
     */
    private boolean checkContentEditale() {
        if (currentListBean.getCreateTime().substring(0, 10).compareTo(Constants.sdf.format(new Date())) > 0) {
            ToastUtils.showLong(getContext(), getActivity().getString(R.string.date_invalid));
            return false;
        }
        return true;
    }

    /**
     * TestDataActivity receives the full createTime under the extra key currentDate.
     */
    private void openTestData() {
        Intent i = new Intent(getContext(), TestDataActivity.class);
        i.putExtra("currentDate", currentListBean.getCreateTime());
        startActivity(i);
    }

    /**
     * Notes sheet: its title-bar button is hidden, so there is no explanation popup for it.
     */
    private void openNotes() {
        if (notesBS == null) {
            notesBS = new BottomSheetDialog(getContext());
            notesView = View.inflate(getContext(), R.layout.bs_notes, null);
            notesBS.setContentView(notesView);
            notesView.findViewById(R.id.title_bar_right).setVisibility(View.INVISIBLE);
            // Every dismissal saves, even when the text is unchanged. The request carries user id,
            // createTime and the record's temperature alongside the new notes, and the notes row
            // is updated directly rather than through setUIData.
            notesBS.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    HistoryUpdateRequestBean requestBean = new HistoryUpdateRequestBean();
                    requestBean.setUserId(MiraCache.userProfile.getUserId());
                    requestBean.setCreateTime(currentListBean.getCreateTime());
                    requestBean.setTemperatures(currentListBean.getTemperatures());
                    requestBean.setNotes(((EditText) notesView.findViewById(R.id.et_note)).getText().toString());
                    currentListBean.setNotes(requestBean.getNotes());
                    TextView tvContent = (TextView) getView().findViewById(R.id.notes).findViewById(R.id.content);
                    tvContent.setText(StringUtils.null2Length0(currentListBean.getNotes()));
                    historyUpdate(requestBean);
                }
            });
        }
        ((EditText) notesView.findViewById(R.id.et_note)).setText(StringUtils.null2Length0(currentListBean.getNotes()));
        notesBS.show();
    }

    /**
     * Builds the cervical tracking sheet on first use; every open restores its three button groups
     * from the current record before showing.
     */
    private void openCervicalTracking() {
        if (cervicalTrackingBS == null) {
            cervicalTrackingBS = new BottomSheetDialog(getContext());
            cervicalTrackingView = View.inflate(getContext(), R.layout.bs_cervical_tracking, null);
            cervicalTrackingBS.setContentView(cervicalTrackingView);
            cervicalTrackingBS.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // The request starts from user id, createTime and temperature; the three
                    // tracking fields are filled below from the buttons.
                    HistoryUpdateRequestBean requestBean = new HistoryUpdateRequestBean();
                    requestBean.setUserId(MiraCache.userProfile.getUserId());
                    requestBean.setCreateTime(currentListBean.getCreateTime());
                    requestBean.setTemperatures(currentListBean.getTemperatures());
                    String trackingPosition = null, trackingFirmness = null, trackingOpenness = null;

                    // Within each group the first selected button in this chain wins, and its
                    // visible label is what gets stored, so the saved strings are button texts
                    // that setTrackingViewState later matches against.
                    if (trackingPositionLow.isSelected()) trackingPosition = trackingPositionLow.getText().toString();
                    else if (trackingPositionMedium.isSelected())
                        trackingPosition = trackingPositionMedium.getText().toString();
                    else if (trackingPositionHigh.isSelected())
                        trackingPosition = trackingPositionHigh.getText().toString();
                    requestBean.setCervicalPosition(trackingPosition);

                    if (trackingFirmnessFirm.isSelected())
                        trackingFirmness = trackingFirmnessFirm.getText().toString();
                    else if (trackingFirmnessMedium.isSelected())
                        trackingFirmness = trackingFirmnessMedium.getText().toString();
                    else if (trackingFirmnessSoft.isSelected())
                        trackingFirmness = trackingFirmnessSoft.getText().toString();
                    requestBean.setCervicalFirmness(trackingFirmness);

                    if (trackingOpennessClosed.isSelected())
                        trackingOpenness = trackingOpennessClosed.getText().toString();
                    else if (trackingOpennessMedium.isSelected())
                        trackingOpenness = trackingOpennessMedium.getText().toString();
                    else if (trackingOpennessOpen.isSelected())
                        trackingOpenness = trackingOpennessOpen.getText().toString();
                    requestBean.setCervicalOpenness(trackingOpenness);
                    // All three values must be chosen or none. For example, position chosen with
                    // firmness and openness left empty fails both tests, so nothing is stored or
                    // sent and the input tip is shown instead; clearing all three is saved as
                    // three nulls.
                    if ((requestBean.getCervicalPosition() == null && requestBean.getCervicalFirmness() == null && requestBean.getCervicalOpenness() == null) || (requestBean.getCervicalPosition() != null && requestBean.getCervicalFirmness() != null && requestBean.getCervicalOpenness() != null)) {
                        currentListBean.setCervicalPosition(requestBean.getCervicalPosition());
                        currentListBean.setCervicalFirmness(requestBean.getCervicalFirmness());
                        currentListBean.setCervicalOpenness(requestBean.getCervicalOpenness());
                        setUIData(currentListBean.getCreateTime());
                        historyUpdate(requestBean);
                    } else {
                        showCervicalTrackingInputTip();
                    }
                }
            });

            // The buttons are looked up after the dismiss listener is attached, which works
            // because the listener reads them only when the sheet is dismissed, after this block
            // has run.
            trackingPositionLow = (Button) cervicalTrackingView.findViewById(R.id.tracking_position_low);
            trackingPositionHigh = (Button) cervicalTrackingView.findViewById(R.id.tracking_position_high);
            trackingPositionMedium = (Button) cervicalTrackingView.findViewById(R.id.tracking_position_medium);
            trackingFirmnessFirm = (Button) cervicalTrackingView.findViewById(R.id.tracking_firmness_firm);
            trackingFirmnessMedium = (Button) cervicalTrackingView.findViewById(R.id.tracking_firmness_medium);
            trackingFirmnessSoft = (Button) cervicalTrackingView.findViewById(R.id.tracking_firmness_soft);
            trackingOpennessClosed = (Button) cervicalTrackingView.findViewById(R.id.tracking_openess_close);
            trackingOpennessMedium = (Button) cervicalTrackingView.findViewById(R.id.tracking_openess_medium);
            trackingOpennessOpen = (Button) cervicalTrackingView.findViewById(R.id.tracking_openess_open);

            // Makes each button group act like a radio group that can also be cleared: tapping a
            // button flips it and deselects every sibling in the same parent. For example, with
            // Low selected, tapping High leaves only High, and tapping High again leaves none. It
            // depends on each group's buttons sharing one parent that holds no other group.
            trackingOnclickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ViewGroup parent = (ViewGroup) view.getParent();
                    for (int i = 0; i < parent.getChildCount(); i++) {
                        View child = parent.getChildAt(i);
                        if (child == view) child.setSelected(!child.isSelected());
                        else child.setSelected(false);
                    }
                }
            };
            trackingOpennessOpen.setOnClickListener(trackingOnclickListener);
            trackingOpennessMedium.setOnClickListener(trackingOnclickListener);
            trackingOpennessClosed.setOnClickListener(trackingOnclickListener);
            trackingFirmnessSoft.setOnClickListener(trackingOnclickListener);
            trackingFirmnessMedium.setOnClickListener(trackingOnclickListener);
            trackingFirmnessFirm.setOnClickListener(trackingOnclickListener);
            trackingPositionHigh.setOnClickListener(trackingOnclickListener);
            trackingPositionMedium.setOnClickListener(trackingOnclickListener);
            trackingPositionLow.setOnClickListener(trackingOnclickListener);

            // title_bar_right reaches this fragment's onClick, where currentBS is
            // cervical_tracking, so showExplainPopup shows the tracking explanation.
            cervicalTrackingView.findViewById(R.id.title_bar_right).setOnClickListener(this);
        }
        // Selection is reset from currentListBean each time, discarding any unsaved taps from an
        // earlier open.
        setTrackingViewState();
        cervicalTrackingBS.show();
    }

    /**
     * On confirm the sheet reopens; setTrackingViewState reloads from currentListBean, which the
     * rejected dismiss left unchanged, so the partial choice is not kept.
     */
    private void showCervicalTrackingInputTip() {
        SystemDialogUtils systemDialogUtils = new SystemDialogUtils();
        systemDialogUtils.showMissingPermissionDialog(getContext(), "提示", "您有未选择选项", "确定", null, new SystemDialogUtils.AfterClick() {
            @Override
            public void confirm() {
                openCervicalTracking();
            }

            @Override
            public void cancle() {

            }
        });
    }

    /**
     * On confirm the temperature sheet reopens and refills from the temperature row, which the
     * rejected dismiss did not update.
     */
    private void showTemperatureInputTip() {
        SystemDialogUtils systemDialogUtils = new SystemDialogUtils();
        systemDialogUtils.showMissingPermissionDialog(getContext(), "无效的体温", "请输入35~40°C范围之间的体温！", "确定", null, new SystemDialogUtils.AfterClick() {
            @Override
            public void confirm() {
                openTemperature();
            }

            @Override
            public void cancle() {

            }
        });
    }

    /**
     * The reset* helpers clear a whole group so that each set*ViewState can start from nothing
     * before selecting at most one button from the record.
     */
    private void resetTrackingPosition() {
        trackingPositionMedium.setSelected(false);
        trackingPositionHigh.setSelected(false);
        trackingPositionLow.setSelected(false);
    }

    private void resetTrackingFirmness() {
        trackingFirmnessSoft.setSelected(false);
        trackingFirmnessMedium.setSelected(false);
        trackingFirmnessFirm.setSelected(false);
    }

    private void resetTrackingOpeness() {
        trackingOpennessOpen.setSelected(false);
        trackingOpennessMedium.setSelected(false);
        trackingOpennessClosed.setSelected(false);
    }

    /**
     * Matches the stored strings case-insensitively against fixed labels; a value matching none of
     * a group's labels leaves that group empty. The medium label is shared by all three groups,
     * but each group compares only its own field.
     */
    private void setTrackingViewState() {
        resetTrackingPosition();
        resetTrackingFirmness();
        resetTrackingOpeness();
        if (StringUtils.null2Length0(currentListBean.getCervicalPosition()).equalsIgnoreCase("低"))
            trackingPositionLow.setSelected(true);
        else if (StringUtils.null2Length0(currentListBean.getCervicalPosition()).equalsIgnoreCase("中"))
            trackingPositionMedium.setSelected(true);
        else if (StringUtils.null2Length0(currentListBean.getCervicalPosition()).equalsIgnoreCase("高"))
            trackingPositionHigh.setSelected(true);

        if (StringUtils.null2Length0(currentListBean.getCervicalFirmness()).equalsIgnoreCase("坚硬"))
            trackingFirmnessFirm.setSelected(true);
        else if (StringUtils.null2Length0(currentListBean.getCervicalFirmness()).equalsIgnoreCase("中"))
            trackingFirmnessMedium.setSelected(true);
        else if (StringUtils.null2Length0(currentListBean.getCervicalFirmness()).equalsIgnoreCase("柔软"))
            trackingFirmnessSoft.setSelected(true);
        if (StringUtils.null2Length0(currentListBean.getCervicalOpenness()).equalsIgnoreCase("关闭"))
            trackingOpennessClosed.setSelected(true);
        else if (StringUtils.null2Length0(currentListBean.getCervicalOpenness()).equalsIgnoreCase("中"))
            trackingOpennessMedium.setSelected(true);
        else if (StringUtils.null2Length0(currentListBean.getCervicalOpenness()).equalsIgnoreCase("打开"))
            trackingOpennessOpen.setSelected(true);

    }

    /**
     * Mucus sheet: unlike the tracking sheet, its dismiss listener saves whatever is selected,
     * with no rule linking the two groups.
     */
    private void openCervicalMucus() {
        if (cervicalMucusBS == null) {
            cervicalMucusBS = new BottomSheetDialog(getContext());
            cervicalMucusView = View.inflate(getContext(), R.layout.bs_cervical_mucus, null);
            cervicalMucusBS.setContentView(cervicalMucusView);
            cervicalMucusBS.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    HistoryUpdateRequestBean requestBean = new HistoryUpdateRequestBean();
                    requestBean.setUserId(MiraCache.userProfile.getUserId());
                    requestBean.setCreateTime(currentListBean.getCreateTime());
                    requestBean.setTemperatures(currentListBean.getTemperatures());
                    String mucusPosition = null, mucusStatus = null;
                    // Amount is taken from the first selected of None, Light, Heavy, Medium in
                    // that order, then status likewise; either stays null when its group is
                    // cleared.
                    if (mucusNone.isSelected()) mucusPosition = mucusNone.getText().toString();
                    else if (mucusLight.isSelected()) mucusPosition = mucusLight.getText().toString();
                    else if (mucusHeavy.isSelected()) mucusPosition = mucusHeavy.getText().toString();
                    else if (mucusMedium.isSelected()) mucusPosition = mucusMedium.getText().toString();
                    requestBean.setMucousPostion(mucusPosition);
                    if (mucusWatery.isSelected()) mucusStatus = mucusWatery.getText().toString();
                    else if (mucusCreamy.isSelected())
                        mucusStatus = mucusCreamy.getText().toString();
                    else if (mucusSticky.isSelected()) mucusStatus = mucusSticky.getText().toString();
                    else if (mucusEggwhite.isSelected())
                        mucusStatus = mucusEggwhite.getText().toString();
                    requestBean.setMucousStatus(mucusStatus);
                    // The record is updated before setUIData, which joins amount and status for
                    // the mucus row.
                    currentListBean.setMucousPostion(requestBean.getMucousPostion());
                    currentListBean.setMucousStatus(requestBean.getMucousStatus());
                    setUIData(currentListBean.getCreateTime());
                    historyUpdate(requestBean);

                }
            });

            mucusNone = (Button) cervicalMucusView.findViewById(R.id.mucus_none);
            mucusLight = (Button) cervicalMucusView.findViewById(R.id.mucus_light);
            mucusMedium = (Button) cervicalMucusView.findViewById(R.id.mucus_medium);
            mucusHeavy = (Button) cervicalMucusView.findViewById(R.id.mucus_heavy);
            mucusWatery = (Button) cervicalMucusView.findViewById(R.id.mucus_watery);
            mucusCreamy = (Button) cervicalMucusView.findViewById(R.id.mucus_creamy);
            mucusSticky = (Button) cervicalMucusView.findViewById(R.id.mucus_sticky);
            mucusEggwhite = (Button) cervicalMucusView.findViewById(R.id.mucus_eggwhite);

            // Same toggle as the tracking groups, plus a rule checked after each child: while None
            // is selected all four status buttons are cleared. So choosing None wipes any status,
            // and tapping a status while None is on selects it for a moment and then clears it
            // again in the same loop.
            mucusOnclickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ViewGroup parent = (ViewGroup) view.getParent();
                    for (int i = 0; i < parent.getChildCount(); i++) {
                        View child = parent.getChildAt(i);
                        if (child == view) child.setSelected(!child.isSelected());
                        else child.setSelected(false);
                        if (mucusNone.isSelected()) {
                            mucusWatery.setSelected(false);
                            mucusCreamy.setSelected(false);
                            mucusSticky.setSelected(false);
                            mucusEggwhite.setSelected(false);
                        }
                    }
                }
            };
            mucusEggwhite.setOnClickListener(mucusOnclickListener);
            mucusSticky.setOnClickListener(mucusOnclickListener);
            mucusCreamy.setOnClickListener(mucusOnclickListener);
            mucusWatery.setOnClickListener(mucusOnclickListener);
            mucusMedium.setOnClickListener(mucusOnclickListener);
            mucusLight.setOnClickListener(mucusOnclickListener);
            mucusNone.setOnClickListener(mucusOnclickListener);
            mucusHeavy.setOnClickListener(mucusOnclickListener);
            // title_bar_right routes through onClick to the mucus explanation, since currentBS is
            // cervical_mucus here.
            cervicalMucusView.findViewById(R.id.title_bar_right).setOnClickListener(this);
        }
        // Restores both groups from the current record on every open.
        setMucusViewState();
        cervicalMucusBS.show();
    }

    private void resetMucusPosition() {
        mucusNone.setSelected(false);
        mucusLight.setSelected(false);
        mucusMedium.setSelected(false);
        mucusHeavy.setSelected(false);
    }

    private void resetMucusStatus() {
        mucusWatery.setSelected(false);
        mucusCreamy.setSelected(false);
        mucusSticky.setSelected(false);
        mucusEggwhite.setSelected(false);
    }


    /**
     * Matches stored strings case-insensitively; an unmatched value leaves its group empty. Only
     * the labels listed here can be restored, so a stored value outside them shows as no selection
     * even though setUIData still prints it.
     */
    private void setMucusViewState() {
        resetMucusPosition();
        resetMucusStatus();
        if (StringUtils.null2Length0(currentListBean.getMucousPostion()).equalsIgnoreCase("无"))
            mucusNone.setSelected(true);
        else if (StringUtils.null2Length0(currentListBean.getMucousPostion()).equalsIgnoreCase("少量"))
            mucusLight.setSelected(true);
        else if (StringUtils.null2Length0(currentListBean.getMucousPostion()).equalsIgnoreCase("中"))
            mucusMedium.setSelected(true);
        else if (StringUtils.null2Length0(currentListBean.getMucousPostion()).equalsIgnoreCase("大量"))
            mucusHeavy.setSelected(true);

        if (StringUtils.null2Length0(currentListBean.getMucousStatus()).equalsIgnoreCase("水状"))
            mucusWatery.setSelected(true);
        else if (StringUtils.null2Length0(currentListBean.getMucousStatus()).equalsIgnoreCase("蛋清状"))
            mucusCreamy.setSelected(true);
        else if (StringUtils.null2Length0(currentListBean.getMucousStatus()).equalsIgnoreCase("Sticky"))
            mucusSticky.setSelected(true);
        else if (StringUtils.null2Length0(currentListBean.getMucousStatus()).equalsIgnoreCase("Eggwhite"))
            mucusEggwhite.setSelected(true);

    }

    /**
     * Temperature sheet: the entry is treated as an integer, shown as a live preview and converted
     * to degrees on dismiss.
     */
    private void openTemperature() {
        if (temperatureBS == null) {
            temperatureBS = new BottomSheetDialog(getContext());
            temperatureView = View.inflate(getContext(), R.layout.bs_temperature, null);
            temperatureBS.setContentView(temperatureView);
            etTemperature = (EditText) temperatureView.findViewById(R.id.et_temperature);
            etTemperature.setFocusable(true);
            etTemperature.setFocusableInTouchMode(true);
            etTemperature.setText("");
            // Conversion on dismiss: 36 to 39 are taken as whole degrees and 351 to 399 as tenths,
            // e.g. 368 becomes 36.8; the bounds are exclusive, so 35, 40, 350 and 400 are
            // rejected. Any other number shows the input tip and returns without touching the
            // record, while empty input stores 0, which clears the row.
            temperatureBS.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    HistoryUpdateRequestBean requestBean = new HistoryUpdateRequestBean();
                    requestBean.setUserId(MiraCache.userProfile.getUserId());
                    requestBean.setCreateTime(currentListBean.getCreateTime());
                    double dataTemp = 0;
                    if (etTemperature.getText().toString().length() > 0) {
                        int temp = Integer.parseInt(etTemperature.getText().toString());
                        if (temp > 35 && temp < 40) dataTemp = temp;
                        else if (temp > 350 && temp < 400) dataTemp = temp / 10.0;
                        else {
                            showTemperatureInputTip();
                            return;
                        }
                    }
                    // Both request and record take the value; a 0 leaves the row blank here and in
                    // setUIData.
                    requestBean.setTemperatures(dataTemp);
                    currentListBean.setTemperatures(dataTemp);
                    TextView tvContent = (TextView) getView().findViewById(R.id.temperature).findViewById(R.id.content);
                    if (currentListBean.getTemperatures() != 0) {
                        // Locale.US fixes the decimal point as '.', which openTemperature relies
                        // on when it parses this row text back with Float.parseFloat.
                        tvContent.setText(String.format(Locale.US, "%.1f°C", currentListBean.getTemperatures()));
                    } else {
                        tvContent.setText("");
                    }
                    historyUpdate(requestBean);
                }
            });
            tvTemperatureResult = (TextView) temperatureView.findViewById(R.id.tv_temerature_result);
            // Live length limit and preview. Text not starting with 1 or 0 is cut to three
            // characters and text starting with 1 to four, e.g. 3685 becomes 368, while a leading
            // 0 clears the field. Each setText re-enters this callback with the shortened text,
            // which then passes unchanged.
            etTemperature.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    if (charSequence.length() > 0) {
                        if (charSequence.charAt(0) != '1' && charSequence.charAt(0) != '0') {
                            if (charSequence.length() > 3) etTemperature.setText(charSequence.subSequence(0, 3));
                        } else if (charSequence.charAt(0) == '1') {
                            if (charSequence.length() > 4) {
                                etTemperature.setText(charSequence.subSequence(0, 4));
                            }
                        } else if (charSequence.charAt(0) == '0') etTemperature.setText("");
                    }
                    // Keeps the cursor at the end after any setText above.
                    etTemperature.setSelection(etTemperature.getText().toString().length());
                    if (etTemperature.getText().toString().length() > 0) {
                        int temp = Integer.parseInt(etTemperature.getText().toString());
                        // Preview: values above 200 are shown as tenths, e.g. 368 reads 36.8°C,
                        // and smaller ones as whole degrees, e.g. 37 reads 37°C; empty text shows
                        // the placeholder.
                        if (temp > 200) { //判断输入是否超过200
                            tvTemperatureResult.setText((temp / 10.0) + "°C");
                        } else {
                            tvTemperatureResult.setText(temp + "°C");
                        }
                    } else {
                        tvTemperatureResult.setText("__._°C");
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
            temperatureView.findViewById(R.id.title_bar_right).setOnClickListener(this);
        }
        // Prefill comes from the row text, not the record: the last two characters (the degree
        // sign and C) are cut, the number is multiplied by 10 and set as text. For 36.8°C that
        // gives 368.0, which the text watcher cuts to 368; a row of two characters or fewer
        // empties the field.
        TextView tv = (TextView) getView().findViewById(R.id.temperature).findViewById(R.id.content);
        if (tv.getText().toString().length() > 2) {
            String tempText = tv.getText().toString();
            etTemperature.setText(Float.parseFloat(tempText.substring(0, tv.length() - 2)) * 10 + "");
        } else etTemperature.setText("");

        // The preview starts as the row text, or the placeholder when the row is empty.
        tvTemperatureResult.setText(StringUtils.null2Length0(tv.getText().toString()));
        if (StringUtils.null2Length0(tvTemperatureResult.getText().toString()).length() == 0)
            tvTemperatureResult.setText("__._°C");

        temperatureBS.show();
        // Focus and the soft keyboard are requested on the main looper 500 ms after show, once the
        // sheet is on screen.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                etTemperature.requestFocus();
                InputMethodManager imm = (InputMethodManager) etTemperature.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(etTemperature, 0);
            }
        }, 500);
    }

    /**
     * Hormone sheet: read-only, with no dismiss listener, so closing it saves nothing.
     */
    private void openOvulationTest() {
        if (ovulationTestBS == null) {
            ovulationTestBS = new BottomSheetDialog(getContext());
            ovulationTestView = View.inflate(getContext(), R.layout.bs_ovulation_test, null);
            ovulationTestBS.setContentView(ovulationTestView);

            ovulationTestView.findViewById(R.id.btn_buy_mira).setOnClickListener(this);
            ovulationTestView.findViewById(R.id.title_bar_right).setOnClickListener(this);
            lvResultList = (ListView) ovulationTestView.findViewById(R.id.listView);
        }
        // Whether results exist is judged from the hormone row's displayed text: non-empty shows
        // the result list and hides the buy button and no-data text, empty does the reverse.
        String ovualetion = ((TextView) view.findViewById(R.id.ovulation_test).findViewById(R.id.content)).getText().toString();
        if (ovualetion != null && ovualetion.length() > 0) {
            ovulationTestView.findViewById(R.id.btn_buy_mira).setVisibility(View.GONE);
            ovulationTestView.findViewById(R.id.tv_no_data).setVisibility(View.GONE);
            ovulationTestView.findViewById(R.id.tv_level).setVisibility(View.VISIBLE);
            ovulationTestView.findViewById(R.id.tv_test_detail_data).setVisibility(View.VISIBLE);
            lvResultList.setVisibility(View.VISIBLE);
            openOvulationTestResult();
        } else {
            ovulationTestView.findViewById(R.id.btn_buy_mira).setVisibility(View.VISIBLE);
            ovulationTestView.findViewById(R.id.tv_no_data).setVisibility(View.VISIBLE);
            ovulationTestView.findViewById(R.id.tv_level).setVisibility(View.GONE);
            ovulationTestView.findViewById(R.id.tv_test_detail_data).setVisibility(View.GONE);
            lvResultList.setVisibility(View.GONE);
        }
        ovulationTestBS.show();
    }

    /**
     * A new adapter is set on each open; its list is taken from SPTestDataUtil once, when the
     * adapter is created, for the record current at that moment.
     */
    private void openOvulationTestResult() {
        BaseAdapter adapter = new BaseAdapter() {

            List<HistoryListResponseBean.PageBean.ListBean.DataBean> list = SPTestDataUtil.getHomePageTestValues(currentListBean);



            @Override
            public int getCount() {
                return list.size();
            }

            @Override
            public Object getItem(int i) {
                return null;
            }

            @Override
            public long getItemId(int i) {
                return 0;
            }

            // Rows are recycled, so every section's visibility is set on both branches; otherwise
            // a reused row could keep a section from another position.
            @Override
            public View getView(int i, View view, ViewGroup viewGroup) {
                LayoutInflater inflater = getLayoutInflater();
                View convertView = view;
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.item_test_data_home, null);
                } else {
                    Log.i("info", "有缓存，不需要重新生成" + i);
                }
                TextView tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                // Characters 11 to 15 of completeTime are shown as the time, which needs a string
                // of at least 16 characters.
                tv_time.setText(list.get(i).getCompleteTime().substring(11, 16));

                // Each hormone section appears only for a value above zero, printed with two
                // decimals; LH also gets a level text from ItemCalendar.getLevelByValue.
                if (list.get(i).getOvulation() > 0) {
                    convertView.findViewById(R.id.lnr_lh).setVisibility(View.VISIBLE);
                    TextView tv_value = (TextView) convertView.findViewById(R.id.tv_value);
                    TextView tv_level = (TextView) convertView.findViewById(R.id.tv_level);
                    tv_value.setText("LH : " + String.format("%.2f", list.get(i).getOvulation()));
                    String level = ItemCalendar.getLevelByValue(getContext(), (float) list.get(i).getOvulation());
                    tv_level.setText(level);
                } else {
                    convertView.findViewById(R.id.lnr_lh).setVisibility(View.GONE);
                }
                if (list.get(i).getHcg() > 0) {
                    convertView.findViewById(R.id.lnr_hcg).setVisibility(View.VISIBLE);
                    TextView tv_hcg_value = (TextView) convertView.findViewById(R.id.tv_hcg_value);
                    tv_hcg_value.setText("HCG : " + String.format("%.2f", list.get(i).getHcg()));
                } else {
                    convertView.findViewById(R.id.lnr_hcg).setVisibility(View.GONE);
                }
                if (list.get(i).getE3g() > 0) {
                    convertView.findViewById(R.id.lnr_e3g).setVisibility(View.VISIBLE);
                    TextView tv_e3g_value = (TextView) convertView.findViewById(R.id.tv_e3g_value);
                    tv_e3g_value.setText("E3G : " + String.format("%.2f", list.get(i).getE3g()));
                } else {
                    convertView.findViewById(R.id.lnr_e3g).setVisibility(View.GONE);
                }
                return convertView;
            }
        };
        lvResultList.setAdapter(adapter);
        // At the top of the list the parent may intercept, so a downward drag can move the sheet;
        // once the list can scroll up, interception is blocked so the drag scrolls the list.
        // Returning false leaves the event to the list itself.
        lvResultList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!lvResultList.canScrollVertically(-1)) {
                    lvResultList.requestDisallowInterceptTouchEvent(false);
                } else {
                    lvResultList.requestDisallowInterceptTouchEvent(true);
                }
                return false;
            }
        });
    }


    /**
     * Sex sheet: title-bar button hidden, so no explanation popup, and every dismissal saves.
     */
    private void openSexView() {
        if (sexBS == null) {
            sexBS = new BottomSheetDialog(getContext());
            sexView = View.inflate(getContext(), R.layout.bs_sex, null);
            sexBS.setContentView(sexView);
            sexView.findViewById(R.id.title_bar_right).setVisibility(View.INVISIBLE);
            sexBS.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    String sexual = null;
                    HistoryUpdateRequestBean requestBean = new HistoryUpdateRequestBean();
                    requestBean.setUserId(MiraCache.userProfile.getUserId());
                    requestBean.setCreateTime(currentListBean.getCreateTime());
                    requestBean.setTemperatures(currentListBean.getTemperatures());
                    // The order Unprotected, Protected, None decides the stored label; the toggle
                    // keeps at most one selected. The sex row is then updated directly rather than
                    // through setUIData.
                    if (sexUnprotected.isSelected())
                        sexual = sexUnprotected.getText().toString();
                    else if (sexProtected.isSelected())
                        sexual = sexProtected.getText().toString();
                    else if (sexNone.isSelected())
                        sexual = sexNone.getText().toString();
                    requestBean.setSexual(sexual);
                    currentListBean.setSexual(requestBean.getSexual());
                    TextView tvContent = (TextView) getView().findViewById(R.id.sex).findViewById(R.id.content);
                    tvContent.setText(StringUtils.null2Length0(currentListBean.getSexual()));
                    historyUpdate(requestBean);
                }
            });
            sexNone = (Button) sexView.findViewById(R.id.none);
            sexProtected = (Button) sexView.findViewById(R.id.sex_protected);
            sexUnprotected = (Button) sexView.findViewById(R.id.unprotected);
            // Same single-choice, clearable toggle as the other sheets.
            sexOnclickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ViewGroup parent = (ViewGroup) view.getParent();
                    for (int i = 0; i < parent.getChildCount(); i++) {
                        View child = parent.getChildAt(i);
                        if (child == view) child.setSelected(!child.isSelected());
                        else child.setSelected(false);
                    }
                }
            };
            sexNone.setOnClickListener(sexOnclickListener);
            sexUnprotected.setOnClickListener(sexOnclickListener);
            sexProtected.setOnClickListener(sexOnclickListener);
        }
        // setSexViewState restores the choice from the current record on every open.
        setSexViewState();
        sexBS.show();
    }

    /**
     * Posts the request as a JSON body built by Gson, through a Retrofit client created afresh on
     * every call. The caller has already changed the record on screen, so the outcome only decides
     * which toast, if any, appears.
     */
    private void historyUpdate(HistoryUpdateRequestBean requestBean) {
        String param = new Gson().toJson(requestBean);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), param);
        Retrofit retrofit = new Retrofit
                .Builder()
                .baseUrl("https://calendar-api.example:8090/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        UserApi api = retrofit.create(UserApi.class);
        Call<SimpleResponseBean> call = api.historyUpdate(body);
        // enqueue runs the call off the main thread; on Android, Retrofit delivers these callbacks
        // on the main thread, so the toasts may touch UI.
        call.enqueue(new Callback<SimpleResponseBean>() {
            @Override
            public void onResponse(Call<SimpleResponseBean> call, Response<SimpleResponseBean> response) {
                try {
                    // A response with a code other than 0 shows the server message. A null body,
                    // as Retrofit returns for unsuccessful HTTP statuses, throws here and is
                    // routed to onFailure, which shows the save_fail toast.
                    if (response.body().getCode() != 0) ToastUtils.showLong(view.getContext(), response.body().getMsg());
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(call, e);
                }

            }

            @Override
            public void onFailure(Call<SimpleResponseBean> call, Throwable t) {
                ToastUtils.showLong(view.getContext(), view.getContext().getString(R.string.save_fail));
            }
        });

    }

    /**
     * All three buttons are cleared, then at most one is selected, since the three labels differ
     * and only one can match.
     */
    private void setSexViewState() {
        sexProtected.setSelected(false);
        sexUnprotected.setSelected(false);
        sexNone.setSelected(false);
        if (StringUtils.null2Length0(currentListBean.getSexual()).equalsIgnoreCase("同房 有保护措施"))
            sexProtected.setSelected(true);
        if (StringUtils.null2Length0(currentListBean.getSexual()).equalsIgnoreCase("同房 无保护措施"))
            sexUnprotected.setSelected(true);
        if (StringUtils.null2Length0(currentListBean.getSexual()).equalsIgnoreCase("无"))
            sexNone.setSelected(true);
    }

    /**
     * Sets row titles and click handlers once per view creation, then fills the rows through
     * setUIData(null).
     */
    private void initDataUI() {
        ((TextView) view.findViewById(R.id.period).findViewById(R.id.title)).setText(R.string.period_title);
        ((TextView) view.findViewById(R.id.sex).findViewById(R.id.title)).setText(R.string.sex_title);
        ((TextView) view.findViewById(R.id.ovulation_test).findViewById(R.id.title)).setText(R.string.hormone_title);
        ((TextView) view.findViewById(R.id.temperature).findViewById(R.id.title)).setText(R.string.temperature_title);
        ((TextView) view.findViewById(R.id.cervical_mucus).findViewById(R.id.title)).setText(R.string.cervical_mucus_title);
        ((TextView) view.findViewById(R.id.cervical_tracking).findViewById(R.id.title)).setText(R.string.cervical_tracking_title);
        ((TextView) view.findViewById(R.id.notes).findViewById(R.id.title)).setText(R.string.notes_title);
        view.findViewById(R.id.period).setOnClickListener(this);
        view.findViewById(R.id.sex).setOnClickListener(this);
        view.findViewById(R.id.ovulation_test).setOnClickListener(this);
        view.findViewById(R.id.temperature).setOnClickListener(this);
        view.findViewById(R.id.cervical_mucus).setOnClickListener(this);
        view.findViewById(R.id.cervical_tracking).setOnClickListener(this);
        TextView tvContent = ((TextView) view.findViewById(R.id.cervical_tracking).findViewById(R.id.content));
        // setTextSize(float) takes scaled pixels, so the tracking row's content is set to 15 sp.
        tvContent.setTextSize(15);
        view.findViewById(R.id.notes).setOnClickListener(this);
        // The test data row is shown and clickable only when the TestProject preferences hold
        // AppMode equal to FactoryMode; otherwise it is hidden and has no listener.
        if (SPUtils.getInstance("TestProject").getString("AppMode").equals("FactoryMode")) {
            view.findViewById(R.id.test_data).setOnClickListener(this);
            ((TextView) view.findViewById(R.id.test_data).findViewById(R.id.title)).setText("Test data details:");
            view.findViewById(R.id.test_data).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.test_data).setVisibility(View.GONE);
        }
        setUIData(null);


    }

    /**
     * homeDateString only picks the date for the status line; the rows always come from
     * currentListBean. With no record the method returns before touching anything, so rows and
     * status keep their previous text.
     */
    private void setUIData(String homeDateString) {
        LogUtils.d("home dateString: " + homeDateString);
        HistoryListResponseBean.PageBean.ListBean listBean = currentListBean;
        if (currentListBean == null) return;
        TextView tvContent = (TextView) view.findViewById(R.id.sex).findViewById(R.id.content);
        tvContent.setText(StringUtils.null2Length0(listBean.getSexual()));

        tvContent = (TextView) view.findViewById(R.id.ovulation_test).findViewById(R.id.content);
        tvContent.setText(SPTestDataUtil.getHomeDisplayValueWithLevel(getContext(), listBean));

        tvContent = (TextView) view.findViewById(R.id.temperature).findViewById(R.id.content);
        if (listBean.getTemperatures() != 0) {
            tvContent.setText(String.format(Locale.US, "%.1f°C", listBean.getTemperatures()));
        } else {
            tvContent.setText("");
        }

        // Mucus row: amount/status when both are present, amount alone when status is empty, e.g.
        // amount A and status S give A/S. When amount is empty combineMucus keeps that empty or
        // null amount, so a status without an amount is not shown.
        String mucusPosition = listBean.getMucousPostion();
        String mucusStatus = listBean.getMucousStatus();
        String combineMucus = mucusPosition;
        if (!StringUtils.null2Length0(mucusPosition).equals("") && !StringUtils.null2Length0(mucusStatus).equals(""))
            combineMucus = combineMucus + "/" + mucusStatus;
        else if (!StringUtils.null2Length0(mucusPosition).equals("") && StringUtils.null2Length0(mucusStatus).equals("")) {
            //只有量没有状态时，单独显示量
        }
        tvContent = (TextView) view.findViewById(R.id.cervical_mucus).findViewById(R.id.content);
        tvContent.setText(StringUtils.null2Length0(combineMucus));
        String cervicalPosition = listBean.getCervicalPosition();
        String combineCervicalTracking = null;
        // The tracking row is built only when a position exists, joining position, firmness and
        // openness with slashes; the save rule keeps all three set or cleared together.
        if (!StringUtils.null2Length0(cervicalPosition).equals(""))
            combineCervicalTracking = listBean.getCervicalPosition() + "/" + listBean.getCervicalFirmness() + "/" + listBean.getCervicalOpenness();
        tvContent = (TextView) view.findViewById(R.id.cervical_tracking).findViewById(R.id.content);
        tvContent.setText(StringUtils.null2Length0(combineCervicalTracking));

        tvContent = (TextView) view.findViewById(R.id.notes).findViewById(R.id.content);
        tvContent.setText(StringUtils.null2Length0(listBean.getNotes()));

        // A null date means today; the first ten characters are then used as the day key for the
        // cache's period and fertility checks.
        String dateString = homeDateString;
        if(null == dateString){
            dateString = Constants.sdf.format(new Date());
        }
        dateString = dateString.substring(0, 10);
        String currentStatus = "";
        // Status precedence: a period day, recorded or predicted, wins, then a recorded or
        // predicted fertile day, otherwise not fertile.
        if (MiraCache.isDateInHistoryOrPredictPeriod(dateString)) currentStatus = getString(R.string.on_period);
        else if (MiraCache.isEasyPregnantDay(dateString) || MiraCache.isPredictEasyPregnantDay(dateString))
            currentStatus = getString(R.string.in_fertility);
        else currentStatus = getString(R.string.not_in_fertility);
        int cycleDays = MiraCache.getCycleDaysInCurrentPeriod(dateString);
        int toNextDays = MiraCache.getToNextInCurrentPeriod(dateString);
        String showCycleDays = "";
        String nextDays = "";
        // Counts of zero or less show N/A. E.g. cycleDays 12 and toNextDays 16 fill the format
        // with 12 and the status, then append 16 followed by the days string.
        if (cycleDays > 0) {
            showCycleDays = cycleDays + "";
        } else {
            showCycleDays = "N/A";
        }
        if (toNextDays > 0) {
            nextDays = toNextDays + getString(R.string.days);
        } else {
            nextDays = "N/A";
        }
        tvPeriodState.setText(String.format(getString(R.string.cycle_day) + ": 第%s天 (%s)\n", showCycleDays, currentStatus) + getString(R.string.until_next_cycle) + nextDays);
    }

    /**
     * Unbinding nulls btnToday and tvPeriodState; the sheets and their button fields are not
     * cleared here.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

}
